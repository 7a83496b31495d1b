/*
 * Decides whether the application may run under a license file and explains each refusal in a
 * Swing dialog. The first constructor finds the first matching file in the account's license
 * directory and loads it through loadLicense. It then checks, in order, the project ID, the expiry
 * date, the validation status, the days left, the license key, the owner folder and an optional
 * password, returning at the first failure. Only when every check passes, or the account needs no
 * license, does it set activated to true. All message text comes from the strings table, which the
 * static block fills when the class is loaded.
 */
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

public class LicenseChecker2 {

	/**
	 * Warning window in days: a license with 0 to 10 days left, both ends included, gets a warning
	 * dialog but still activates.
	 */
	private final long warningDays = 10;
	private static final LicenseProduct productType = LicenseProduct.MYSURVEYPROJECT;
	public static final boolean debugMode = false;
	/**
	 * Becomes true only at the end of the first constructor, so an early return or the file-based
	 * constructor leaves it false.
	 */
	private boolean activated = false;
	private LicenseRecord licenseInfo;
	private static final String[] strings;

	// Decodes the class's strings: two blocks of length-prefixed entries, the first XORed with key 119, the second with 87.
	static {
		String[] decoded = new String[47];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 36;
		int key = 119;
		boolean lastBlock = false;
		// Starts at -1 so that the first increment lands on index 0; each later increment steps
		// past the length character that comes before an entry.
		int pos = -1;
		while(true)
		{
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if(pos < dataLength)
			{
				// The character after an entry holds the length of the next entry.
				chunkLength = data.charAt(pos);
			}
			else if(!lastBlock)
			{
				// Switches to the second block with its own key, and restarts at -1 for the same
				// reason as the first block.
				data = "";
				dataLength = data.length();
				chunkLength = 9;
				key = 87;
				lastBlock = true;
				pos = -1;
			}
			else
			{
				break;
			}
		}
		strings = decoded;
	}

	/**
	 * Each character is XORed with key ^ mask, where the mask cycles through seven values by
	 * index. For example, index 0 with key 119 uses 119 ^ 24 = 111. XOR undoes itself, so applying
	 * the same key and index again restores the input.
	 */
	private static String decode(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 94;
					break;
				case 2:
					mask = 85;
					break;
				case 3:
					mask = 49;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 93;
					break;
				default:
					mask = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		// Interning means equal decoded entries share one String instance.
		return new String(chars).intern();
	}
	
	public boolean isActivated() {
		return activated;
	}

	private void setActivated(boolean activated) {
		this.activated = activated;
	}

	public LicenseRecord getLicenseInfo() {
		return licenseInfo;
	}

	public void setLicenseInfo(LicenseRecord licenseInfo) {
		this.licenseInfo = licenseInfo;
	}

	/**
	 * Runs the whole activation check inside the constructor, so callers read isActivated() and
	 * getLicenseInfo() afterwards.
	 */
	public LicenseChecker2(Window responsibleWindow, PathResolver paths, Account account)
	{
		// If an owner was not passed, create a dummy JFrame so that we can still display the dialog on the screen.
		if(responsibleWindow == null)
		{
			responsibleWindow = new JFrame();
		}

		setActivated(false);
		
		if(account.isLicenseRequired())
		{
			// Checks for the existence of license files.
			Path licenseDir = account.getLicenseDirectory();
			File fLicenseFile = findLicenseFile(licenseDir.toFile());
			
			if(fLicenseFile == null)
			{
				String sMsg = strings[3];
				sMsg += strings[12];
				// The message names the searched directory so the user can see where the file was
				// expected.
				sMsg += licenseDir + strings[30];
				JOptionPane.showMessageDialog(responsibleWindow, sMsg + strings[23], strings[4], JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
				return;
			}
			
			licenseInfo = loadLicense(responsibleWindow, fLicenseFile);
			
			// No license could be loaded.
			if(licenseInfo == null)
			{
				return;
			}

			// The license's project ID must match the account's.
			if(licenseInfo.getProjectId() == null || !licenseInfo.getProjectId().equals(account.getProjectId()))
			{	
				String sMsg = strings[8];
				sMsg += strings[44];
				
				if(licenseInfo.getProjectId() == null)
				{
					sMsg += strings[5];
					if(!debugMode)
					{
						JOptionPane.showMessageDialog(responsibleWindow, sMsg, strings[42], JOptionPane.ERROR_MESSAGE,  ResourceLocator.getDefaultIcon());		
						return;
					}
				}
				
				sMsg += licenseInfo.getProjectId() + strings[7];
				
				JOptionPane.showMessageDialog(responsibleWindow, sMsg, strings[42], JOptionPane.ERROR_MESSAGE,  ResourceLocator.getDefaultIcon());			
				
				return;
			}
		
			License license = licenseInfo.getLicense();

			// The license must carry an expiration date.
			if(license.getLicenseText() == null || license.getLicenseText().getLicenseExpireDate() == null)
			{
				String sMsg = strings[0];	
				JOptionPane.showMessageDialog(responsibleWindow, sMsg + strings[16], strings[25], JOptionPane.ERROR_MESSAGE,  ResourceLocator.getDefaultIcon());	
				return;
			}		
			
			long licenseID = license.getLicenseText().getLicenseID();
			
			// Any validation status other than LICENSE_VALID stops activation before the expiry
			// date is looked at.
			if(!license.getValidationStatus().equals(ValidationStatus.LICENSE_VALID))
			{
				String sMsg = strings[20] + licenseID + strings[26];
				sMsg += strings[7];
				sMsg += strings[7];
				
				sMsg += strings[46];
				
				JOptionPane.showMessageDialog(responsibleWindow, sMsg, strings[2], JOptionPane.ERROR_MESSAGE,  ResourceLocator.getDefaultIcon());	
				return;
			}

			Date expDate = license.getLicenseText().getLicenseExpireDate();

			// Number of days from now until expiration.
			int licLeft = daysBetween(new Date(), expDate);

			// Warn if user is running low.
			if(licLeft <= warningDays && licLeft >=  0)
			{
				String sMsg = strings[24] + licenseID + strings[34];
				sMsg += strings[7];
				sMsg += strings[7];

				// A count of exactly one uses its own message; other counts in range have the
				// number inserted.
				if(licLeft == 1)
				{
					sMsg += strings[21];
				} else {
					sMsg += strings[45]  + licLeft + strings[22] + strings[7];			
				}

				// Display expiration warning to user.
				JOptionPane.showMessageDialog(responsibleWindow, sMsg, strings[32], JOptionPane.WARNING_MESSAGE,  ResourceLocator.getDefaultIcon());	
			}
			
			// Only a whole day or more past expiry reaches this branch; the warning above does not
			// return, so both dialogs can never show for one value.
			if(licLeft < 0)
			{
				String sMsg = strings[13] + licenseID + strings[1];
				sMsg += strings[7];
				sMsg += strings[7];	
				sMsg += strings[11];

				// Display license expiration warning to user.
				JOptionPane.showMessageDialog(responsibleWindow, sMsg, strings[27], JOptionPane.ERROR_MESSAGE,  ResourceLocator.getDefaultIcon());	
				
				return;
			}	
			
			// The license key must match the account's padded key.
			if(licenseInfo.getLicenseKey() != null 
					&& !licenseInfo.getLicenseKey().equals("") 
					&& !licenseInfo.getLicenseKey().equals(strings[33]))
			{
				String entityCode = account.getEntityCode();
				// The entity code must have at least two characters, or substring throws.
				entityCode = entityCode.substring(0, 2);
				String padKey =	padKey(account.getLicenseKey());
				
				// A null account key always fails this comparison.
				if(padKey == null || !licenseInfo.getLicenseKey().equals(padKey))
				{
					String sMsg = strings[6]; 
					JOptionPane.showMessageDialog(responsibleWindow, sMsg + strings[39], strings[31], JOptionPane.ERROR_MESSAGE,  ResourceLocator.getDefaultIcon());			
					return;
				}							
			}
			
			
			// The owner folder must match the license's.
			if(licenseInfo.getOwnerFolder() != null 
					&& !licenseInfo.getOwnerFolder().equals("") 
					&& !licenseInfo.getOwnerFolder().equals(strings[28]))
			{
				// A null owner folder from the resolver counts as empty, and the match ignores
				// case.
				String ownerFolder = paths.getOwnerFolder();
				
				if(ownerFolder == null)
				{
					ownerFolder = "";
				}
				
				if(!licenseInfo.getOwnerFolder().equalsIgnoreCase(ownerFolder))
				{
					String sMsg = strings[17];
					JOptionPane.showMessageDialog(responsibleWindow, sMsg + strings[18], strings[15], JOptionPane.ERROR_MESSAGE,  ResourceLocator.getDefaultIcon());	
					return;
				}
			}
			
			// If a password is required, prompt for it before activating.
			if(licenseInfo.isPasswordRequired())
			{
				String pass = "";
				PasswordDialog pd = new PasswordDialog(responsibleWindow);
				pass = pd.promptPassword();

				// A cancelled or empty password ends the check with activated still false.
				if(pass == null || pass.equals(""))
				{
					return;
				}

				licenseInfo.setPassword(pass);
			}
		}
		
		// Reached either when no license is required or after every check above has passed.
		setActivated(true);
	}
	
	/**
	 * Loads the license from the given file.
	 */
	public LicenseChecker2(File export)
	{
		licenseInfo = loadLicense(null, export);
	}
	
	public int daysBetween(Date start, Date end)
	{
		// Rounds the millisecond difference up to whole days. For example, 36 hours ahead gives
		// 1.5, which becomes 2. One hour past gives about -0.04, which becomes 0.
		int licLeft = (int) Math.ceil((((double)(end.getTime() - start.getTime())) / (1000*60*60*24)));
		return licLeft;
	}
	
	private static File findLicenseFile(File licenseDir)
	{
		// The search is not recursive; the first file it returns is used, and null means no match.
		List<File> licenseFiles = FileUtils2.findFiles(licenseDir, LicenseChecker2.fileFilter, false);
		File licenseFile = null;
		
		if(!licenseFiles.isEmpty())
		{
			licenseFile = licenseFiles.iterator().next();
		}
		return licenseFile;
	}
	
	/**
	 * Opens license file and deserializes.
	 */
	public static LicenseRecord loadLicense(Component responsibleWindow, File licenseFile) 
	{
		License license = null;
		
		if(licenseFile != null)
		{
			try {
				// Default status, used when the decoder returns no license.
				String status = strings[14];
				String licKey = FileUtils.readFileToString(licenseFile);
				license = new LicenseDecoder(licKey, productType).getLicense();
				
				if(license != null)
				{
					status = license.getActivationStatus().toString();				
				}
				
				// Only the completed and not-required activation states let loading go on; they
				// are compared by their string form.
				if(!(status.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) || status.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())))
				{
					String sMsg = strings[19] + status + strings[43];
					JOptionPane.showMessageDialog(responsibleWindow, sMsg, strings[41], JOptionPane.ERROR_MESSAGE);	
					return null;
				}
			} catch (IOException e) {
				JOptionPane.showMessageDialog(responsibleWindow, strings[36], strings[9], JOptionPane.ERROR_MESSAGE);	
				return null;	
			} catch(Exception e) {
				String sMsg = strings[40];
				sMsg += Log.getStackTrace(e);   
				JOptionPane.showMessageDialog(responsibleWindow, sMsg, strings[35], JOptionPane.ERROR_MESSAGE);	
				return null;	
			}
		}

		LicenseRecord lr = null;
		
		String owner = LicenseDecoder.getField(license, LicenseField.PROJECTID.name());
		String licCode = LicenseDecoder.getField(license, LicenseField.LICCODE.name());
		String tamperPrev = LicenseDecoder.getField(license, LicenseField.LICDNS.name());
		String tamperTag = LicenseDecoder.getField(license, LicenseField.LICHWID.name());
		String bcKey = LicenseDecoder.getField(license, LicenseField.KEYSTRING.name());
		String retrievalStatus = license.getValidationStatus().toString();
		
		// A record is built only when the license carries license text; otherwise null is
		// returned.
		if(license.getLicenseText() != null) {
			lr = new LicenseRecord(LicenseProduct.MYSURVEYPROJECT, license, licenseFile);
			lr.setProjectId(owner);
			
			boolean encryptXMLs = false;
			// Either of two license codes turns on XML encryption.
			if(licCode.equalsIgnoreCase(strings[10]))
			{
				encryptXMLs = true;
			}
			else if(licCode.equalsIgnoreCase(strings[38]))
			{
				encryptXMLs = true;
			}
			lr.setEncryptXmls(encryptXMLs);
			
			if(tamperTag != null) {
				lr.setHardwareId(tamperTag);
			}
			if(tamperPrev != null) {
				lr.setDns(tamperPrev);
			}
			// The stored key goes through padKey so that it can be compared with the padded
			// account key in the constructor.
			lr.setLicenseKey(padKey(bcKey));			
		}
		
		// Clear memory occupied.
		LicenseDecoder.clear(license, false);
		return lr;
	}
	
	/**
	 * Pads a key that could very well be null to be of a certain length.
	 */
	public static String padKey(String key)
	{
		if(key != null)
		{
			while(key.length() < 44)
			{
				key += "";
			}
		}
		
		return key;
	}

	/**
	 * Uses strings, which is safe to read here because the static block comes earlier in the file
	 * and so runs first.
	 */
	public final static FileMatcher fileFilter = new Resource(strings[29]);
	
	@Nullable
	public static String getVolumeSerial(Path pathLetter)
	{
		String val = null;
		
		try {
			// Excluded paths return null without touching the file system.
			if(!Checks.isExcluded(pathLetter)) {	
				FileStore fs = Files.getFileStore(pathLetter.getRoot());
				if(fs != null)
				{
					val = fs.getAttribute(strings[37]).toString();
					if(val != null)
					{
						// The attribute is parsed as a decimal int and rendered as uppercase hex;
						// for example, 305419896 becomes 12345678.
						val = Integer.toHexString(Integer.parseInt(val.trim())).toUpperCase();
						// Pad to eight characters.
						while(val.length() < 8)
						{
							val = "" + val;
						}
					}
				}
			}
		} catch(IOException ioe) {
			Log.logger.error(ioe);
		}
		
		return val;
	}

}
