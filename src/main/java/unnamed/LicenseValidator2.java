package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

/**
 * Validate license key agreement. In trial mode ask for an activation
 * code.
 */

public class LicenseValidator2
{

	public static final ArchiveInfo fileFilter;
	
	private boolean validated = false;

	public boolean isValidated()
	{
		return validated;
	}

	private void setValidated(boolean validate)
	{
		validated = validate;
	}

	private LicenseManager2 licenseRecord;

	public LicenseManager2 getLicenseRecord()
	{
		return licenseRecord;
	}

	public void setLicenseRecord(LicenseManager2 licenseRecord)
	{
		this.licenseRecord = licenseRecord;
	}

	private final long warningDays = 10;

	private static final ProductType product = ProductType.MYSURVEYPROJECT;

	public static final boolean debug = false;

	/**
	 * Constructor
	 */
	public LicenseValidator2(Window window, final Config config, @SuppressWarnings("hiding") LaunchInfo launchInfo)
	{
		String[] flags = ControlFlags.current();
		
		if (window == null)
		{
			window = new JFrame();
		}
		setValidated(false);
		if (launchInfo.cx() == false)
		{
			setValidated(true);
			return;
		}

		final Path dir = launchInfo.am();
		File file = findLicenseFile(dir.toFile());

		if (file == null)
		{
			String message = strings()[7] + strings()[24] + dir + strings()[14] + strings()[45];
			JOptionPane.showMessageDialog(window, message, strings()[4], JOptionPane.ERROR_MESSAGE, Crypto.getIcon());
			return;
		}

		licenseRecord = loadLicense(window, file);

		if (licenseRecord == null)
		{
			return;
		}

		if (licenseRecord.getServerUrl() == null || !licenseRecord.getServerUrl().equals(launchInfo.getServerUrl()))
		{
			String message = strings()[28];
			message += strings()[10];
			if (licenseRecord.getServerUrl() == null)
			{
				message += strings()[25];
				if (flags == null)
				{
					JOptionPane.showMessageDialog(window, message, strings()[26], JOptionPane.ERROR_MESSAGE, Crypto.getIcon());
					return;
				}
			}
			message += licenseRecord.getServerUrl() + strings()[44];
			JOptionPane.showMessageDialog(window, message, strings()[26], JOptionPane.ERROR_MESSAGE, Crypto.getIcon());
			return;
		}

		License license = licenseRecord.getLicense();
		if (license.getLicenseText() == null || license.getLicenseText().getLicenseExpireDate() == null)
		{
			String message = strings()[43];
			JOptionPane.showMessageDialog(window, message + strings()[23], strings()[41], JOptionPane.ERROR_MESSAGE, Crypto.getIcon());
			return;
		}

		long licenseID = license.getLicenseText().getLicenseID();
		if (!license.getValidationStatus().equals(ValidationStatus.LICENSE_VALID))
		{
			String message = strings()[20] + licenseID + strings()[9];
			message += strings()[42];
			message += strings()[42];
			JOptionPane.showMessageDialog(window, message + strings()[16], strings()[8], JOptionPane.ERROR_MESSAGE, Crypto.getIcon());
			return;
		}
		Date expirationDate = license.getLicenseText().getLicenseExpireDate();
		int daysLeft = (int) daysBetween(new Date(), expirationDate);
		if ((daysLeft <= warningDays))
		{
			if (daysLeft >= 0)
			{
				String str = strings()[11] + licenseID + strings()[37];
				str += strings()[42];
				str += strings()[42];
				if (daysLeft == 1)
				{
					str += strings()[46];
				}
				if (daysLeft != 1 || flags != null)
				{
					str += strings()[40] + daysLeft + strings()[21] + strings()[42];
				}
				JOptionPane.showMessageDialog(window, str, strings()[34], JOptionPane.WARNING_MESSAGE, Crypto.getIcon());
			}
			if (daysLeft < 0 || flags != null)
			{
				String str = strings()[2] + licenseID + strings()[35];
				str += strings()[42];
				str += strings()[42];
				JOptionPane.showMessageDialog(window, str + strings()[22], strings()[5], JOptionPane.ERROR_MESSAGE, Crypto.getIcon());
				return;
			}
		}

		if (licenseRecord.getMachineId() != null && !licenseRecord.getMachineId().equals("") && !licenseRecord.getMachineId().equals(strings()[39]))
		{
			String code = launchInfo.getDeviceId();

			code = code.substring(0, 2);

			code = padKey(launchInfo.getMachineId());
			if (code == null || !licenseRecord.getMachineId().equals(code))
			{
				String msg = strings()[30];
				msg += strings()[31];
				JOptionPane.showMessageDialog(window, msg, strings()[3], JOptionPane.ERROR_MESSAGE, Crypto.getIcon());
				return;
			}
		}

		if (licenseRecord.getOrganizationName() != null && !licenseRecord.getOrganizationName().equals("") && !licenseRecord.getOrganizationName().equals(strings()[27]))
		{
			String volumeSerial = config.getVolumeSerial();
			if (volumeSerial == null)
			{
				volumeSerial = "";
			}
			if (!licenseRecord.getOrganizationName().equalsIgnoreCase(volumeSerial))
			{
				String msg = strings()[18];
				JOptionPane.showMessageDialog(window, msg + strings()[17], strings()[12], JOptionPane.ERROR_MESSAGE, Crypto.getIcon());
				return;
			}
		}

		if (licenseRecord.isTrialMode())
		{
			String activationCode = "";
			activationCode = new PasswordDialog(window).askPassword();

			if (activationCode != null && !activationCode.equals(""))
			{
				licenseRecord.setActivationCode(activationCode);
			}
			else
				return;
		}
		setValidated(true);
	}

	public LicenseValidator2(File file)
	{
		this.licenseRecord = loadLicense(null, file);
	}

	// days between two dates
	public int daysBetween(Date date1, Date date2)
	{
		return (int) Math.ceil((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24D));
	}

	/**
	 * Find the first license file in the given folder.
	 */
	private static File findLicenseFile(File dir)
	{
		List<File> files = AppPaths.listFiles(dir, fileFilter, false);
		return files.isEmpty() ? null : files.get(0);

	}

	public static LicenseManager2 loadLicense(Component parent, File file)
	{
		LicenseManager2 licenseRecord = null;

		License license = null;
		if (file != null)
		{
			try
			{
				String activationStatus = strings()[15];
				String strLicVal = FileUtils.readFileToString(file);
				LicenseParser lp = new LicenseParser(strLicVal, product);
				license = lp.parse();
				if (license != null)
					activationStatus = license.getActivationStatus().toString();
				if (activationStatus
						.equals(ActivationStatus.ACTIVATION_COMPLETED.toString())
						|| activationStatus.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString()))
				{
					// activation is complete or not required
				}
				else
				{
					JOptionPane.showMessageDialog(parent, strings()[38] + activationStatus + strings()[42], strings()[6], JOptionPane.ERROR_MESSAGE);
					return null;
				}
			}
			catch (IOException e)
			{
				JOptionPane.showMessageDialog(parent, strings()[32], strings()[19], JOptionPane.ERROR_MESSAGE);
				return null;
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(parent, strings()[1] + Log.describe(ex), strings()[29], JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}
		String projectId = LicenseParser.getField(license, LicenseField.PROJECTID.name());
		String licCode = LicenseParser.getField(license, LicenseField.LICCODE.name());
		String licDNS = LicenseParser.getField(license, LicenseField.LICDNS.name());
		String licHWID = LicenseParser.getField(license, LicenseField.LICHWID.name());
		String keyString = LicenseParser.getField(license, LicenseField.KEYSTRING.name());
		String validationStatus = license.getValidationStatus().toString();
		if (license.getLicenseText() != null)
		{
			licenseRecord = new LicenseManager2(product, license, file);
			licenseRecord.setServerUrl(projectId);
			licenseRecord.setTrialMode(licCode.equalsIgnoreCase(strings()[36]) || licCode.equalsIgnoreCase(strings()[0]));
			if (licHWID != null)
				licenseRecord.setMachineId(licHWID);
			if (licDNS != null)
				licenseRecord.setOrganizationName(licDNS);
			licenseRecord.setContactEmail(padKey(keyString));
		}
		LicenseParser.releaseLicense(license, false);

		return licenseRecord;

	}

	public static String padKey(String key)
	{
		if (key == null)
		{
			return null;
		}
		while (key.length() < 44)
		{
			key = key + "";
		}
		return key;
	}

	@Nullable
	public static String getVolumeSerial(final Path path)
	{
		String[] flags = ControlFlags.current();
		
		if (Lists.isEmpty(path))
		{
			return null;
		}
		try
		{
			final FileStore fs = Files.getFileStore(path.getRoot());
			if (fs == null)
			{
				return null;
			}
			String serial = fs.getAttribute(strings()[13]).toString();
			if (serial == null)
			{
				return null;
			}

			/* Convert decimal string to Hex string */
			serial = Integer.toHexString(Integer.parseInt(serial.trim())).toUpperCase();

			/* Pad up to length 8 */
			if (flags != null) serial = "" + serial;
			while (serial.length() < 8) serial = "" + serial;

			return serial;
		}
		catch (final IOException ex)
		{
			Log.logger.error(ex);
		}
		return null;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static final String[] strings;
	private static String[] strings() { return strings; } 
	static
	{
		// decode the packed string table: two blocks, each a run of length-prefixed parts
		String[] decoded = new String[47];
		int count = 0;
		String[] blocks = { "", "" };
		char[] firstLengths = { '\u0003', '@' };
		int[] keys = { 87, 117 };
		int[] mask = { 50, 6, 81, 104, 64, 87, 38 };
		for (int block = 0; block < blocks.length; block++)
		{
			String data = blocks[block];
			int length = data.length();
			char chunk = firstLengths[block];
			int pos = -1;
			while (true)
			{
				pos++;
				char[] chars = data.substring(pos, pos + chunk).toCharArray();
				int j = 0;
				do
				{
					chars[j] = (char) (chars[j] ^ (keys[block] ^ mask[j % 7]));
				}
				while (++j < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += chunk;
				if (pos >= length)
				{
					break;
				}
				chunk = data.charAt(pos);
			}
		}
		strings = decoded;
		fileFilter = new Archive(strings[33]);
	}
}
