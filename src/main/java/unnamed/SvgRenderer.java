/*
 * Turns SVG markup into `BufferedImage`s with Batik. Both entry paths end in `rasterize`, which
 * builds a graphics tree and paints it scaled into a fixed-size ARGB image. The `render` overloads
 * load a document from a URL and, before painting, rewrite the text of its first style element
 * with one of two replacement pairs chosen by the OS name. `renderElementSized` instead loads a
 * bundled SVG text, parses it from a string and sets attributes on one element found by name.
 * Every method reads the `strings` table, which the static initializer fills before any call, and
 * failures are logged and answered with null.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import text.source.FileLoader;
import text.source.FileSpec;
import text.source.Mode;
import text.source.StringValue;

public class SvgRenderer {

	private static final Resource resource;
	private static final String[] strings;

	private SvgRenderer() {
	}

	/**
	 * A null URL returns null at once, before any property or logging work. Only `IOException` is
	 * caught here, so other exceptions reach the caller.
	 */
	public static BufferedImage render(final URL $svgUrl, final int $width, final int $height, final Color $backgroundColor, final String $borderColor) {
		if ($svgUrl == null) return null;
		try {
			// `System.setProperty` returns the previous value of the property (null if unset), and
			// that value is what gets logged.
			final String totalMem = System.setProperty(strings[20], strings[2]);
			Log.logger.info(strings[24] + totalMem + strings[23]);
			final SAXSVGDocumentFactory $xmlDoc = createFactory();
			if ($xmlDoc == null) return null;
			final Document $svgDoc = $xmlDoc.createDocument($svgUrl.toString());
			// Starts empty so that, when the document has no style element, both replacement calls
			// work on "" and change nothing.
			String $styleText = "";
			final NodeList $styleElements = $svgDoc.getElementsByTagName(strings[21]);
			final boolean $hasStyleText = $styleElements.item(0) != null;
			if ($hasStyleText) $styleText = $svgDoc.getElementsByTagName(strings[16]).item(0).getTextContent();
			final String $os = PathResolver.osName();
			// When the OS name is null, a table entry is used as the fallback, so the `contains`
			// tests never see null.
			final String os = $os == null ? strings[8] : $os;
			String $fixedCss;
			// Either test matching selects the first pair of replacements; any other OS gets the
			// second pair, and the two replacements are applied in sequence.
			if (os.contains(strings[6]) || os.contains(strings[14])) {
				$fixedCss = $styleText.replace(strings[5], strings[28]).replace(strings[4], strings[29]);
			} else {
				$fixedCss = $styleText.replace(strings[7], strings[25]).replace(strings[30], strings[22]);
			}
			// The rewritten text is stored back only when a style element was found, which matches
			// the read a few lines earlier.
			if ($hasStyleText) $svgDoc.getElementsByTagName(strings[16]).item(0).setTextContent($fixedCss);
			return rasterize($width, $height, $backgroundColor, $svgDoc);
		} catch (final IOException $e) {
			Log.logger.error(strings[9] + $svgUrl);
			Log.logger.error($e);
			return null;
		}
	}

	private static SAXSVGDocumentFactory createFactory() {
		final String $parser = XMLResourceDescriptor.getXMLParserClassName();
		return new SAXSVGDocumentFactory($parser);
	}

	/**
	 * Assumes the document can be built by `GVTBuilder`; the document's own size comes from the
	 * bridge context after `build`.
	 */
	private static BufferedImage rasterize(final int $width, final int $height, final Color $backgroundColor, final Document $svgDoc) {
		final UserAgentAdapter $userAgentAdapter = new UserAgentAdapter();
		final BridgeContext $ctx = new BridgeContext($userAgentAdapter);
		final GVTBuilder $gvtBuilder = new GVTBuilder();
		final GraphicsNode $node = $gvtBuilder.build($ctx, $svgDoc);
		final double $h = $ctx.getDocumentSize().getHeight();
		final double $w = $ctx.getDocumentSize().getWidth();
		final BufferedImage $bufferedImage = new BufferedImage($width, $height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D $g2D = (Graphics2D) $bufferedImage.getGraphics();
		// The fill happens before scaling, so a non-null background covers every target pixel.
		// With null, the ARGB image keeps transparent pixels wherever the SVG draws nothing.
		if ($backgroundColor != null) {
			$g2D.setColor($backgroundColor);
			$g2D.fillRect(0, 0, $width, $height);
		}
		$g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		$g2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		$g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		$g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		$g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		$g2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		// The smaller ratio keeps the aspect ratio and fits both axes. For example, a 200x200
		// target and a 400x100 document give min(0.5, 2.0) = 0.5, so the drawing fills 200x50. A
		// zero document dimension yields an infinite ratio, so the other axis decides.
		final double $scale = Math.min($width / $w, $height / $h);
		$g2D.scale($scale, $scale);
		$g2D.translate(0, 0);
		$node.paint($g2D);
		$g2D.dispose();
		return $bufferedImage;
	}

	public static BufferedImage render(final URL $svgUrl, final int $width, final int $height) {
		return render($svgUrl, $width, $height, null, null);
	}

	public static BufferedImage render(final URL $svgUrl, final int $size) {
		return render($svgUrl, $size, $size, null, null);
	}

	/**
	 * A malformed string is logged and answered with null rather than thrown.
	 */
	public static BufferedImage render(final String $absUrl, final int $size) {
		URL $url = null;
		try {
			$url = new URL($absUrl);
		} catch (final MalformedURLException $e) {
			Log.logger.error(strings[11]);
			return null;
		}
		return render($url, $size, $size, null, null);
	}

	public static BufferedImage renderElement(final String $element, final Color $borderColor, final String $backgroundColor) {
		return renderElementSized($element, $borderColor, $backgroundColor, 200, 200);
	}

	/**
	 * The SVG text comes from the application package, at a path the `resource` resolves.
	 * Rendering goes ahead even when the named element is missing, which only logs an error.
	 */
	public static BufferedImage renderElementSized(final String $element, final Color $borderColor, final String $backgroundColor, final int $width, final int $height) {
		try {
			final Path $path = Paths.get(resource.resolve(strings[12], false));
			final FileSpec $includeFileSpec = FileSpec.of(Mode.APP_PACKAGE, $path);
			final StringValue $fileText = FileLoader.instance.load($includeFileSpec);
			final Document $doc = parseDocument($fileText);
			if ($doc == null) {
				Log.logger.error(strings[10], $fileText);
				return null;
			}
			final Element $elementNode = XmlUtils.findElement($doc.getDocumentElement(), $element);
			if ($elementNode != null) {
				$elementNode.setAttribute(strings[13], strings[3]);
				// With no border colour, a different attribute is set from the table instead.
				if ($borderColor != null) $elementNode.setAttribute(strings[18], Checks.colorToString($borderColor));
				else $elementNode.setAttribute(strings[27], strings[17]);
				if ($backgroundColor != null) $elementNode.setAttribute(strings[19], $backgroundColor);
				else $elementNode.setAttribute(strings[0], "");
			} else Log.logger.error(strings[1], $element);
			// A null background is passed, so areas the SVG leaves unpainted stay transparent.
			return rasterize($width, $height, (Color) null, $doc);
		} catch (final DOMException $e) {
			Log.logger.error(Log.format($e));
		} catch (final Exception $e) {
			Log.logger.error(Log.format($e));
		}
		return null;
	}

	/**
	 * Returns null when the text has no value or parsing fails. `normalize` merges adjacent text
	 * nodes, as DOM specifies.
	 */
	private static Document parseDocument(final StringValue $fileText) {
		try {
			final SAXSVGDocumentFactory $xmlDoc = createFactory();
			if (($xmlDoc == null) || !$fileText.hasValue()) return null;
			final Document $doc = $xmlDoc.createDocument(null, new StringReader($fileText.value()));
			$doc.normalize();
			return $doc;
		} catch (final Exception $e) {
			Log.logger.error(strings[26]);
			Log.logger.error(Log.format($e));
		}
		return null;
	}

	// Splits a packed string (each entry prefixed by its length) into decoded entries.
	private static int unpack(final String $packed, final int $firstLength, final int $xorKey, final String[] $out, int $count) {
		// The first entry's length comes from the caller. Each later entry is preceded by one
		// character whose code is its length, and the `position++` at the top of the loop steps
		// over that character. Returns the next free index in `out`.
		int $length = $firstLength;
		int $position = -1;
		while (true) {
			$position++;
			$out[$count++] = decode($packed.substring($position, $position + $length), $xorKey);
			$position += $length;
			if ($position >= $packed.length()) return $count;
			$length = $packed.charAt($position);
		}
	}

	private static String decode(final String $part, final int $xorKey) {
		final char[] $chars = $part.toCharArray();
		int $index = 0;
		do {
			final int $key;
			// The key cycles with period 7 over character positions, so character 7 uses the same
			// key as character 0.
			switch ($index % 7) {
				case 0:
					$key = 104;
					break;
				case 1:
					$key = 17;
					break;
				case 2:
					$key = 9;
					break;
				case 3:
					$key = 102;
					break;
				case 4:
					$key = 117;
					break;
				case 5:
					$key = 5;
					break;
				default:
					$key = 87;
					break;
			}
			// The per-position key is combined with the caller's key, and each character is XORed
			// with the result.
			$chars[$index] = (char) ($chars[$index] ^ ($xorKey ^ $key));
			$index++;
		} while ($index < $chars.length);
		return new String($chars).intern();
	}

	static {
		// The second `unpack` continues at the index where the first stopped, so both runs fill
		// one table of 31 entries. `resource` is built last because it reads `strings[15]`.
		final String[] $table = new String[31];
		int $count = 0;
		$count = unpack("", 5, 72, $table, $count);
		unpack("", 7, 60, $table, $count);
		strings = $table;
		resource = new Resource(strings[15]);
	}
}
