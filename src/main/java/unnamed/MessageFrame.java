/*
 * Builds a window whose read-only text pane shows a message wrapped between two table strings,
 * beside a text area and a button whose listener gets the frame. The constructor places the three
 * components by BorderLayout keys taken from STRINGS, and showMessage later replaces the pane's
 * text. The static initializer fills STRINGS through decodeSegment before any constructor runs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class MessageFrame extends JFrame {

	private JPanel contentPanel;
	private JTextPane tp;

	/**
	 * Launch the application.
	 */
	public static void main( String[] args ){
		// Frame creation runs later on the event dispatch thread, through the launcher.
		EventQueue.invokeLater( new MessageFrameLauncher() );
	}

	/**
	 * Create the frame.
	 */
	public MessageFrame(){
		setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		setBounds( 100, 100, 450, 300 );
		contentPanel = new JPanel();
		contentPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
		contentPanel.setLayout( new BorderLayout( 0, 0 ) );
		setContentPane( contentPanel );
		{
			tp = new JTextPane();
			// Not editable and not opaque, so the pane reads like a label on the panel background.
			tp.setContentType( STRINGS[0] );
			tp.setEditable( false );
			tp.setOpaque( false );
			contentPanel.add( tp, STRINGS[2] );

			JTextArea tp2 = new JTextArea();
			contentPanel.add( tp2, STRINGS[6] );
		}
		{
			JButton btnNewButton = new JButton(STRINGS[5] );
			btnNewButton.addActionListener( new MessageFrameButtonListener( this ) );
			contentPanel.add( btnNewButton, STRINGS[4] );
		}

	}

	public void showMessage( String msg ){

		tp.setMaximumSize( new Dimension( 100, 50 ) );
		// Each call replaces the whole text, with msg placed between two fixed table entries.
		tp.setText( STRINGS[1] + msg + STRINGS[3] );
	}

	private static final String[] STRINGS;

	// Decodes the encrypted string table: two packed sources of length-prefixed segments
	static{
		String[] decoded = new String[ 7 ];
		int count = 0;
		String data = "";
		int length = data.length();
		char segmentLength = '\t';
		int key = 92;
		boolean secondPart = false;
		int pos = -1;
		while( true ){
			pos++;
			// After the first segment, each segment's length is the char just before it. The
			// second pass repeats this with its own key and starting length.
			decoded[ count++ ] = decodeSegment( data.substring( pos, pos + segmentLength ), key );
			if( ( pos += segmentLength ) < length ){
				segmentLength = data.charAt( pos );
				continue;
			}
			if( secondPart ){
				break;
			}
			data = "";
			length = data.length();
			segmentLength = '\n';
			pos = -1;
			key = 33;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	private static String decodeSegment( String segment, int key ){
		char[] chars = segment.toCharArray();
		int index = 0;
		do{
			int mask;
			switch( index % 7 ){
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 94;
					break;
				case 4:
					mask = 20;
					break;
				case 5:
					mask = 125;
					break;
				default:
					mask = 97;
					break;
			}
			// Each char is XORed with key XOR a mask chosen by index mod 7, so the seven masks
			// repeat; for example, index 8 uses mask 87.
			chars[ index ] = (char)( chars[ index ] ^ ( key ^ mask ) );
			index++;
		}while( index < chars.length );
		return new String( chars ).intern();
	}

}
