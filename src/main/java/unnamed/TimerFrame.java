package unnamed;

import annotations.NonNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class TimerFrame extends JFrame {

	private final JPanel contentPanel = new JPanel();

	private final Map<String, String> labels;
	private final Map<String, String> icons;

	final TimerModel callback;

	private final JPanel toolbarPanel = new JPanel();

	JButton firstButton = null;
	JButton secondButton = null;
	private JButton thirdButton = null;
	JButton fourthButton = null;
	JButton fifthButton = null;
	private JButton sixthButton = null;

	final String prefix;
	final String suffix;

	/**
	 * Launch the application.
	 */
	public static void main( String[] args ){
		EventQueue.invokeLater( new LauncherTask() );
	}

	protected void registerWindowListener(){
		addWindowListener( new WindowCloseAdapter( this ) );
	}
	/**
	 * Create the frame.
	 */
	public TimerFrame(final @NonNull TimerModel callback,final String title,final Map<String,String> labels,final Map<String,String> icons ){
		super();
		
		prefix = STRINGS[21];
		suffix = STRINGS[4];

		this.callback=callback;
		this.labels = labels;
		this.icons = icons;

		setAlwaysOnTop(true);
		setTitle(title);
		
		registerWindowListener();
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		setBounds(100, 100, 450, 300);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", STRINGS[44], STRINGS[22]));
		{
			JPanel panel = new JPanel();
			contentPanel.add(panel, STRINGS[41]);
			panel.setLayout(new MigLayout("", STRINGS[1], STRINGS[5]));
			{
				JToolBar bar=createToolBar( );
				toolbarPanel.add(bar);
			}
			contentPanel.add( toolbarPanel,STRINGS[2]);
				
			}
		{
			final MillisTimeUnit[] units=MillisTimeUnit.values();
			final String[] names = new String[units.length];
			for( int i=0;i<units.length;i++ ){
				names[i]=units[i].name();
			}
			this.valueSpinner=new NumberSpinner(STRINGS[31],1,60,1);
			valueSpinner.addListener(((e)->{
				int value=this.valueSpinner.getValue();
				callback.setValue(value);
				double seqVal=unitBox.getValue()==0?(double)value/1000 : (double)value;
				statusLabel.setText(prefix+seqVal+" "+getUnitLabel()+" "+suffix);
			}));
			
			contentPanel.add( valueSpinner,STRINGS[26]);
			

			unitBox=new NumberSpinner(STRINGS[45],names,MillisTimeUnit.SECONDS.ordinal());
			callback.setUnit(MillisTimeUnit.SECONDS);
			unitBox.addListener(((e)->{
				MillisTimeUnit timeUnit=units[(Integer)unitBox.getValue()];
				valueSpinner.setValue(1);

				if( timeUnit==MillisTimeUnit.MILLISECONDS ) {
					valueSpinner.setMaximum( 1000 );
				}
				if( timeUnit==MillisTimeUnit.SECONDS||timeUnit==MillisTimeUnit.MINUTES ) {
					valueSpinner.setMaximum( 60 );
				}
				if( timeUnit==MillisTimeUnit.HOURS ) {
					valueSpinner.setMaximum( 24 );
				}
				if( timeUnit==MillisTimeUnit.DAY ) {
					valueSpinner.setMaximum( 31 );
				}
				callback.setUnit(timeUnit);
				
				double ms=unitBox.getValue()==0?(double)valueSpinner.getValue()/1000:valueSpinner.getValue();
				statusLabel.setText(STRINGS[40]+ms+" "+getUnitLabel()+" "+STRINGS[34]);
			}));
				
			contentPanel.add(unitBox, STRINGS[39]);

			statusLabel = new JLabel(STRINGS[13]);
			contentPanel.add(statusLabel,STRINGS[14]);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, STRINGS[19]);
			{
				JButton okButton = new JButton(STRINGS[46]);
				okButton.setActionCommand(STRINGS[23]);
				okButton.addActionListener(((e)->{ setVisible(false); }));
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(STRINGS[24]);
				cancelButton.setActionCommand(STRINGS[32]);
				cancelButton.addActionListener((e)->{ setVisible(false); });
				buttonPane.add(cancelButton);
			}
		}
	}

	private JLabel statusLabel;
	private NumberSpinner unitBox;
	private NumberSpinner valueSpinner;
	
	private JToolBar createToolBar(  ){
		int size=32;
		JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
		bar.setFloatable( false );

		String on = "";
		String off = "";
		{
			String label=labels.get(STRINGS[27]);
			String ic=icons.get(STRINGS[42]);
			firstButton = ButtonFactory.create( null, (label), (label), (label), label, (ic),null,new ModeSelectAction( this,off ),new Messages(STRINGS[11]),size );
			firstButton.setSelected( false );
			bar.add( firstButton );
		}
		{
			String label=labels.get(STRINGS[37]);
			String ic=icons.get(STRINGS[35]);
			secondButton = ButtonFactory.create( null, (label), (label), (label), label, (ic),null,new UnitSelectAction( this,off ),new Messages(STRINGS[8]),size );
			secondButton.setSelected( false );
			bar.add( secondButton );
		}
		{
			String label=labels.get(STRINGS[29]);
			String ic=icons.get(STRINGS[3]);
			thirdButton = ButtonFactory.create( null, (label), (label), (label), label, (ic),null,new OptionSelectAction( this,off ),new Messages(STRINGS[48]),size );
			thirdButton.setSelected( false );
			bar.add( thirdButton );
		}

		{
			String label=labels.get(STRINGS[30]);
			String ic=icons.get(STRINGS[10]);
			fourthButton = ButtonFactory.create( null, (label), (label), (label), label, (ic),null,new PresetSelectAction( this,off ),new Messages(STRINGS[15]),size );
			fourthButton.setSelected( false );
			bar.add( fourthButton );
		}

		{
			String label=labels.get(STRINGS[28]);
			String ic=icons.get(STRINGS[38]);
			fifthButton = ButtonFactory.create( null, (label), (label), (label), label, (ic),null,new ChoiceSelectAction( this,off ),new Messages(STRINGS[36]),size );
			fifthButton.setSelected( true );
			bar.add( fifthButton );
		}

		{
			String label=labels.get(STRINGS[18]);
			String ic=icons.get(STRINGS[47]);
			sixthButton = ButtonFactory.create( null, (label), (label), (label), label, (ic),null,new ResetSelectAction( this,off ),new Messages(STRINGS[9]),size );
			sixthButton.setSelected( false );
			bar.add( sixthButton );
		}
		return bar;
	}

	public String getUnitLabel(){
		String label="";
		if(unitBox.getValue()==0){
			label=valueSpinner.getValue()==1?STRINGS[12]:STRINGS[33];
		}
		if(unitBox.getValue()==1){
			label=valueSpinner.getValue()==1?STRINGS[0]:STRINGS[17];
		}
		if(unitBox.getValue()==2){
			label=valueSpinner.getValue()==1?STRINGS[25]:STRINGS[43];
		}
		if(unitBox.getValue()==3){
			label=valueSpinner.getValue()==1?STRINGS[16]:STRINGS[7];
		}
		if(unitBox.getValue()==4){
			label=valueSpinner.getValue()==1?STRINGS[20]:STRINGS[6];
		}
		return label;
	}

	private static final String[] STRINGS;

	// Decodes the encrypted string table: two packed sources of length-prefixed segments
	static{
		String[] decoded = new String[ 49 ];
		int count = 0;
		String data = "";
		int length = data.length();
		char segmentLength = '\u0007';
		int key = 35;
		boolean secondPart = false;
		int pos = -1;
		while( true ){
			pos++;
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
			key = 21;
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
					mask = 102;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 58;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 8;
					break;
			}
			chars[ index ] = (char)( chars[ index ] ^ ( key ^ mask ) );
			index++;
		}while( index < chars.length );
		return new String( chars ).intern();
	}

}
