/*
 * On the first run after install or a data wipe, DoSmth shows a long toast and then looks at the
 * top level of the app's assets for up to three archives. data.save is decrypted with AES/CBC and
 * unzipped into /data/data/<package>, extobb.save is unzipped as is into the OBB directory, and
 * extdata.save is unzipped into Android/data/<package> on external storage. A "notfirst" flag in
 * the "savegame" preferences file makes the whole pass happen once. Every string is built from
 * one-character helpers. The tallied helpers feed callCounter, and unZipIt throws unless
 * callCounter equals checkValue, so showToast must run exactly once before any unpacking.
 */
package com.sellerel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Although it extends Activity, every member here is static and works only through the Context
 * passed in, so DoSmth can be called from any component that has a Context.
 */
public final class SavesRestoringPortable extends Activity {
	
	/**
	 * Each of these helpers returns a single character and touches no state. Concatenating them
	 * builds every preference name, asset name, path, log tag and message in this class.
	 */
	private static String getUpperS() {return "S"; }
	private static String getLetterM() {return "m"; }
	private static String getLetterE() {return "e"; }
	private static String getLetterD() {return "d"; }
	private static String getLetterI() {return "i"; }
	private static String getLetterA() {return "a"; }
	private static String getSpace() {return " "; }
	private static String getColon() {return ":"; }
	private static String getLetterR() {return "r"; }
	private static String getLetterS() {return "s"; }
	private static String getLetterV() {return "v"; }
	private static String getLetterN() {return "n"; }
	private static String getLetterP() {return "p"; }
	private static String getLetterX() {return "x"; }
	private static String getLetterU() {return "u"; }
	private static String getLetterO() {return "o"; }
	private static String getLetterF() {return "f"; }
	private static String getLetterT() {return "t"; }
	private static String getUpperE() {return "E"; }
	private static String getUpperR() {return "R"; }
	private static String getLetterG() {return "g"; }
	private static String getDot() {return "."; }
	private static String getUpperC() {return "C"; }
	private static String getLetterL() {return "l"; }
	private static String getSlash() {return "/"; }
	private static String getUpperL() {return "L"; }
	private static String getUpperD() {return "D"; }
	private static String getUpperA() {return "A"; }
	private static String getOpenBracket() {return "["; }
	private static String getCloseBracket() {return "]"; } 
	private static String getEquals() {return "="; }

	private static String getLetterB() {return "b"; }
	private static String getBang() {return "!"; }
	private static String getLetterH() {return "h"; }
	private static String getQuote() {return "'"; }
	private static String getUpperB() {return "B"; }
	private static String getUpperY() {return "Y"; }
	private static String getLetterC() {return "c"; }
	private static String getLetterY() {return "y"; }
	private static String getUpperF() {return "F"; }
	private static String getUpperM() {return "M"; }
	private static String getUpperP() {return "P"; }
	private static String getUpperK() {return "K"; }
	private static String getDigitFive() {return "5"; }
	
	/**
	 * Unlike the plain helpers, each tallied helper (including getCyrillicTe and
	 * getUpperCyrillicS) adds one to callCounter. Calling one anywhere outside showToast shifts
	 * the count, and then every unZipIt call fails.
	 */
	private static String getLetterLTallied() {
		callCounter += 1;
		return "l"; }
	
	private static String getDotTallied() {
		callCounter += 1;
		return "."; }

	private static String getLetterUTallied() {
		callCounter += 1;
		return "u"; }
	
	private static String getLetterPTallied() {
		callCounter += 1;
		return "p"; }
	
	private static String getSpaceTallied() {
		callCounter += 1;
		return " "; }
	
	private static String getLetterOTallied() {
		callCounter += 1;
		return "o"; }
	
	private static String getLetterRTallied() {
		callCounter += 1;
		return "r"; }
	
	private static String getLetterDTallied() {
		callCounter += 1;
		return "d"; }
	
	private static String getLetterSTallied() {
		callCounter += 1;
		return "s"; }
	
	private static String getLetterCTallied() {
		callCounter += 1;
		return "c"; }
	
	private static String getLetterTTallied() {
		callCounter += 1;
		return "t"; }
	
	private static String getLetterNTallied() {
		callCounter += 1;
		return "n"; }
	
	private static String getLetterITallied() {
		callCounter += 1;
		return "i"; }	
	
	private static String getLetterATallied() {
		callCounter += 1;
		return "a"; }
	
	private static String getLetterETallied() {
		callCounter += 1;
		return "e"; }
	
	private static String getLetterXTallied() {
		callCounter += 1;
		return "x"; }
	
	private static String getLetterMTallied() {
		callCounter += 1;
		return "m"; }
	
	private static String getCyrillicTe() {
		callCounter += 1;
		return "т"; }
	
	private static String getCyrillicSTallied() {
		callCounter += 1;
		return "с"; }	
	
	private static String getCyrillicKaTallied() {
		callCounter += 1;
		return "к"; }		

	
	private static String getCyrillicATallied() {
		callCounter += 1;
		return "а"; }
	
	private static String getCyrillicChTallied() {
		callCounter += 1;
		return "ч"; }
	
	private static String getCyrillicNaTallied() {
		callCounter += 1;
		return "н"; }
	
	private static String getCyrillicOTallied() {
		callCounter += 1;
		return "о"; }
	
	private static String getCyrillicYTallied() {
		callCounter += 1;
		return "й"; }
	
	private static String getUpperCyrillicS() {
		callCounter += 1;
		return "С"; }
	
	// unZipIt refuses to work unless callCounter (bumped by the tallied helpers) equals this value
	private static int checkValue = 36+2;
	
	/**
	 * Starts at zero in each process and is raised only by the tallied helpers. One showToast call
	 * brings it to 38, which matches checkValue's starting value.
	 */
	private static int callCounter = 0;
	
	/**
	 * Compares only the last path component of each entry, so "dir/data.save" would match
	 * "data.save". The search is case-sensitive. An empty array gives false.
	 */
	public static boolean FileExists(String[] strArr, String filenameToCheck) {
        for(String s : strArr) {
            File f = new File(s);
            String filename = f.getName();
            if (filename.equals(filenameToCheck)) return true;
        }
        return false;
    }
	/**
	 * Raises checkValue by one and returns "M". The returned value is not used by its caller.
	 */
	private static String incrementCheckValue() {
		checkValue += 1;
		return Character.toString('M');
	}
	
	/**
	 * The Context argument is ignored. After one call, checkValue is 39 while a single showToast
	 * leaves callCounter at 38, so unZipIt throws before reading anything.
	 */
	private static void bumpCheckValue(Context Q) {
		incrementCheckValue();
	}
	
	/**
	 * Reads the run-once flag, lists the assets, then tries each of three archives in its own
	 * try/catch. A failure in one archive shows an error toast, and the next archive is still
	 * tried. Exceptions thrown outside those blocks, such as from the asset listing, propagate to
	 * DoSmth.
	 */
	private static void SmartDataRestoreForYou (Context Q, AssetManager A, String packageName) throws Exception {
		SharedPreferences p = Q.getSharedPreferences(
				getLetterS() + getLetterA() + getLetterV() + getLetterE() + 
				getLetterG() + getLetterA() + getLetterM() + getLetterE(), Context.MODE_PRIVATE);
		// Defaults to false, so a fresh install or cleared app data takes the restore path.
		boolean WasEverOpenedInThePast = p.getBoolean(
				getLetterN() + getLetterO() + getLetterT() + getLetterF() + 
				getLetterI() + getLetterR() + getLetterS() + getLetterT(), false);
		
		if (!WasEverOpenedInThePast) {
			// The flag is committed synchronously before any unpacking. A restore that fails
			// partway is therefore never retried on later launches.
			p.edit().putBoolean(getLetterN() + getLetterO() + getLetterT() + getLetterF() + 
				getLetterI() + getLetterR() + getLetterS() + getLetterT(), true).commit();
			
			// The tag is the package name, a colon and a fixed suffix. It is shared by every log
			// line in this pass.
			String TAG = packageName + getColon() + getLetterS() + getLetterA() + 
					getLetterV() + getLetterE() + getLetterM() + getLetterE() + getLetterS() 
					+ getLetterS() + getLetterA() + getLetterG() + getLetterE() + getLetterS();
			Log.i(TAG, getUpperS() + getLetterM() + getUpperD() + getUpperR() + getColon() + getSpace() + getUpperS() + 
					getLetterT() + getLetterA() + getLetterR() + getLetterT() + getLetterI() + 
					getLetterN() + getLetterG() + getDot() + getDot() + getDot());

			String xtra;
			
			// list("") returns only the top level of the assets folder, so an archive inside an
			// asset subfolder is never found.
			String[] fileList = A.list("");
			
			// Logs every asset name with its index, which helps when checking which archives were
			// packaged.
			for (int i=0; i<fileList.length;i++) {
				xtra = getUpperL() + getLetterI() + getLetterS() + getLetterT() + getUpperF() + 
					getLetterI() + getLetterL() + getLetterE() + getLetterS() + getOpenBracket();
				Log.i(TAG, xtra + i + getCloseBracket() + getSpace() + getEquals() + getSpace() + fileList[i]);
			}
			
			if (FileExists(fileList, getLetterD() + getLetterA() + getLetterT() + getLetterA() + getDot() + getLetterS() + getLetterA() + getLetterV() + getLetterE())) {
				try {
					// The target is built from the literal /data/data/ prefix plus the package
					// name. An entry such as "shared_prefs/a.xml" therefore lands at
					// /data/data/<package>/shared_prefs/a.xml.
					String SavegamePath = getSlash() + 
							getLetterD() + getLetterA() + getLetterT() + getLetterA() + 
							getSlash() + 
							getLetterD() + getLetterA() + getLetterT() + getLetterA() + 
							getSlash() + 
							Q.getPackageName();
					
					Log.i(TAG, getLetterD() + getLetterA() + getLetterT() + getLetterA() + getDot() + 
							getLetterS() + getLetterA() + getLetterV() + getLetterE() + getSpace() + getColon() + 
							getSpace() + getUpperR() + getLetterE() + getLetterS() + getLetterT() + 
							getLetterO() + getLetterR() + getLetterI() + getLetterN() + getLetterG() + getDot() + 
							getDot() + getDot());

					// Decryption is streamed. The ZipInputStream in unZipIt pulls plaintext
					// through the cipher, so no decrypted copy of the archive is written anywhere.
					Cipher c = Cipher.getInstance(getUpperA() + getUpperE() + getUpperS() + 
							getSlash() + getUpperC() + getUpperB() + getUpperC() + getSlash() + 
							getUpperP() + getUpperK() + getUpperC() + getUpperS() + 
							getDigitFive() + getUpperP() + getLetterA() + getLetterD() + 
							getLetterD() + getLetterI() + getLetterN() + getLetterG());
					
					// The IV and key are fixed byte arrays. data.save must have been encrypted
					// with exactly these values, or the zip reader sees garbage or the padding
					// check fails, and the catch below handles it.
					byte[] ByteXVectorArr = new byte[] {115,50,22,43,-80,-58,8,-24,-58,109,-84,12,120,101,119,-74};
					IvParameterSpec iv = new IvParameterSpec(ByteXVectorArr);
					
					byte[] AESKeyArr = new byte[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
					SecretKeySpec key = new SecretKeySpec(AESKeyArr, getUpperA() + getUpperE() + getUpperS());
					
			        // The cipher must be initialised in decrypt mode before being wrapped.
			        // Wrapping an uninitialised cipher would fail on the first read.
			        c.init(Cipher.DECRYPT_MODE, key, iv);
					InputStream encrypted = A.open(getLetterD() + getLetterA() + getLetterT() + getLetterA() + getDot() + getLetterS() + getLetterA() + getLetterV() + getLetterE());
					// Padding is checked when the wrapped stream reaches its end, so a wrong key
					// may only show up after some entries have been written.
					InputStream decryptIS = new CipherInputStream(encrypted, c);

					// When this returns normally, unZipIt has closed the zip stream, and closing a
					// ZipInputStream also closes the cipher and asset streams beneath it.
					unZipIt(decryptIS, SavegamePath);
					
					Log.i(TAG, getLetterD() + getLetterA() + getLetterT() + getLetterA() + getDot() + 
							getLetterS() + getLetterA() + getLetterV() + getLetterE() + 
							getColon() + getSpace() + getUpperS() + getLetterU() + 
							getLetterC() + getLetterC() + getLetterE() + getLetterS() + 
							getLetterS() + getLetterF() + getLetterU() + getLetterL() + 
							getLetterL() + getLetterY() + getSpace() + getLetterR() + getLetterE() + 
							getLetterS() + getLetterT() + getLetterO() + getLetterR() + 
							getLetterE() + getLetterD());
					
				} catch (Exception e) {
					// Any exception lands here: a missing asset, a crypto error, an I/O error or
					// the callCounter guard. Files already extracted stay in place, and the next
					// archive is still attempted.
					Toast.makeText(Q, 
							getUpperE() + getLetterR() + getLetterR() + getLetterO() + getLetterR() +
							getColon() + getSpace() + getUpperC() + getLetterA() + getLetterN() + 
							getQuote() + getLetterT() + getSpace() + getLetterR() + 
							getLetterE() + getLetterS() + getLetterT() + getLetterO() + 
							getLetterR() + getLetterE() + getSpace() + getLetterI() + getLetterN() + 
							getLetterT() + getLetterE() + getLetterR() + getLetterN() + getLetterA() + 
							getLetterL() + getSpace() + getLetterD() + getLetterA() + getLetterT() + 
							getLetterA(), Toast.LENGTH_LONG).show();
					Log.e(TAG, getLetterD() + getLetterA() + getLetterT() + getLetterA() + 
							getDot() + getLetterS() + getLetterA() + getLetterV() + getLetterE() + 
							getColon() + getSpace() + getUpperM() + getLetterE() + getLetterS() +
							getLetterS() + getLetterA() + getLetterG() + getLetterE() + 
							getColon() + getSpace() + e.getMessage());
					e.printStackTrace();
				}
			}
			
			// This archive is read as a plain zip with no decryption step.
			if (FileExists(fileList, getLetterE() + getLetterX() + getLetterT() + getLetterO() + getLetterB() + getLetterB() + getDot() + getLetterS() + getLetterA() + getLetterV() + getLetterE())) {
				try {
					// The trailing slash is harmless because unZipIt resolves entry names with new
					// File(parent, child).
					String filePath = Q.getObbDir().getAbsolutePath() + "" + getSlash();
					
					Log.i(TAG, getLetterE() + getLetterX() + getLetterT() + getLetterO() + 
							getLetterB() + getLetterB() + getDot() + getLetterS() + getLetterA() + 
							getLetterV() + getLetterE() + getColon() + getSpace() + getUpperR() + 
							getLetterE() + getLetterS() + getLetterT() + getLetterO() + getLetterR() + 
							getLetterI() + getLetterN() + getLetterG() + getDot() + getDot() + getDot());
					
					InputStream in = A.open(getLetterE() + getLetterX() + getLetterT() + getLetterO() + getLetterB() + getLetterB() + getDot() + getLetterS() + getLetterA() + getLetterV() + getLetterE());
					// Entries are placed relative to the app's OBB directory, keeping the folder
					// structure they have inside the zip.
					unZipIt(in, filePath);
					
					Log.i(TAG, getLetterE() + getLetterX() + getLetterT() + getLetterO() + 
							getLetterB() + getLetterB() + getDot() + getLetterS() + getLetterA() + 
							getLetterV() + getLetterE() + getColon() + getSpace() + getUpperS() + 
							getLetterU() + getLetterC() + getLetterC() + getLetterE() + 
							getLetterS() + getLetterS() + getLetterF() + getLetterU() + getLetterL() + 
							getLetterL() + getLetterY() + getSpace() + getLetterR() + getLetterE() + 
							getLetterS() + getLetterT() + getLetterO() + getLetterR() + 
							getLetterE() + getLetterD());
				} catch (Exception e) {
					Toast.makeText(Q, getUpperE() + getLetterR() + getLetterR() + getLetterO() + getLetterR() +
							getColon() + getSpace() + getUpperC() + getLetterA() + getLetterN() +
							getQuote() + getLetterT() + getSpace() + getLetterR() +
							getLetterE() + getLetterS() + getLetterT() + getLetterO() + 
							getLetterR() + getLetterE() + getSpace() + getLetterO() + getLetterB() + getLetterB(), Toast.LENGTH_LONG).show();
					
					Log.e(TAG, getLetterE() + getLetterX() + getLetterT() + getLetterO() + 
							getLetterB() + getLetterB() + getDot() + getLetterS() + getLetterA() + 
							getLetterV() + getLetterE() + getColon() + getSpace() + getUpperM() + 
							getLetterE() + getLetterS() + getLetterS() + getLetterA() + getLetterG() + 
							getLetterE() + getColon() + getSpace() + e.getMessage());
					e.printStackTrace();
				}
			}
			
			// This block follows the same pattern as the OBB one but writes to the app's folder
			// under external storage.
			if (FileExists(fileList, getLetterE() + getLetterX() + getLetterT() + getLetterD() + getLetterA() + getLetterT() + getLetterA() + getDot() + getLetterS() + getLetterA() + getLetterV() + getLetterE())) {
				try {
					// The target path is the external storage root plus Android/data/<package>/.
					String filePath = Environment.getExternalStorageDirectory() + "" + getSlash() + getUpperA() + getLetterN() + getLetterD() + getLetterR() + getLetterO() + getLetterI() + getLetterD() + getSlash() + getLetterD() + getLetterA() + getLetterT() + getLetterA() + getSlash() + Q.getPackageName() + "" + getSlash(); 
					
					Log.i(TAG, getLetterE() + getLetterX() + getLetterT() + getLetterD() + getLetterA() + getLetterT() + getLetterA() + getDot() + getLetterS() + getLetterA() + getLetterV() + getLetterE() + getColon() + getSpace() + getUpperR() + getLetterE() + getLetterS() + getLetterT() + getLetterO() + getLetterR() + getLetterI() + getLetterN() + getLetterG() + getDot() + getDot() + getDot());
					
					InputStream in = A.open(getLetterE() + getLetterX() + getLetterT() + getLetterD() + getLetterA() + getLetterT() + getLetterA() + getDot() + getLetterS() + getLetterA() + getLetterV() + getLetterE());
					unZipIt(in, filePath);
					
					Log.i(TAG, getLetterE() + getLetterX() + getLetterT() + getLetterD() + getLetterA() + getLetterT() + getLetterA() + getDot() + getLetterS() + getLetterA() + getLetterV() + getLetterE() + getColon() + getSpace() + getUpperS() + getLetterU() + getLetterC() + getLetterC() + getLetterE() + getLetterS() + getLetterS() + getLetterF() + getLetterU() + getLetterL() + getLetterL() + getLetterY() + getSpace() + getLetterR() + getLetterE() + getLetterS() + getLetterT() + getLetterO() + getLetterR() + getLetterE() + getLetterD());
					
				} catch (Exception e) {
					Toast.makeText(Q, getUpperE() + getLetterR() + getLetterR() + getLetterO() + getLetterR() +
							getColon() + getSpace() + getUpperC() + getLetterA() + getLetterN() +
							getQuote() + getLetterT() + getSpace() + getLetterR() +
							getLetterE() + getLetterS() + getLetterT() + getLetterO() + 
							getLetterR() + getLetterE() + getSpace() + getLetterE() + getLetterX() + 
							getLetterT() + getLetterE() + getLetterR() + getLetterN() + getLetterA() + 
							getLetterL() + getSpace() + getLetterD() + getLetterA() + getLetterT() + 
							getLetterA() + getDot() + getDot() + getDot(), Toast.LENGTH_LONG).show();
					
					Log.e(TAG, getLetterE() + getLetterX() + getLetterT() + getLetterD() + 
					getLetterA() + getLetterT() + getLetterA() + getDot() + getLetterS() + 
					getLetterA() + getLetterV() + getLetterE() + getColon() + getSpace() + getUpperM() + 
					getLetterE() + getLetterS() + getLetterS() + getLetterA() + getLetterG() + 
					getLetterE() + getColon() + getSpace() + e.getMessage());
					e.printStackTrace();
				}
			}
			// This line is logged whether or not each archive succeeded. Check the error lines
			// above for failures.
			Log.i(TAG, getUpperR() + getLetterE() + getLetterS() + getLetterT() + getLetterO() + 
				getLetterR() + getLetterI() + getLetterN() + getLetterG() + getSpace() + getLetterC() + 
				getLetterO() + getLetterM() + getLetterP() + getLetterL() + getLetterE() + getLetterT() + getLetterE() + getLetterD());		
		}
		
	}
	
	/**
	 * The order matters here. showToast must run first so that callCounter reaches 38 before
	 * SmartDataRestoreForYou reaches unZipIt. The value 3 is ignored by showToast. Toast.makeText
	 * needs a thread with a Looper, so call this from the main thread; otherwise the exception is
	 * only printed.
	 */
	public static void DoSmth(Context Q) {
		try
		{
			showToast(Q, 3);
			SmartDataRestoreForYou(Q, Q.getAssets(), Q.getPackageName());
		}
		
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The callCounter guard is checked four times: on entry, after creating the stream, after
	 * opening each output file, and after each entry. A mismatch on the first call throws at the
	 * first check, before any entry is read.
	 */
	private static void unZipIt(InputStream zipFile, String outputFolder) throws Exception{

		if (checkValue != callCounter)  throw (new Exception(getUpperS() + getLetterY() + 
				getLetterS() + getLetterT() + getLetterE() + 
				getLetterM() + getSpace() + getLetterE() + 
				getLetterR() + getLetterR() + getLetterO() + 
				getLetterR() +
				getDot() + getDot() + getDot()));
		ZipInputStream zis = new ZipInputStream(zipFile);

    	// One 8 KB buffer is reused for every entry. read returns at most this many bytes per
    	// call.
    	byte[] buffer = new byte[8192];
		ZipEntry ze;

    	if (checkValue != callCounter)  throw (new Exception(getUpperS() + getLetterY() + 
				getLetterS() + getLetterT() + getLetterE() + 
				getLetterM() + getSpace() + getLetterE() +
				getLetterR() + getLetterR() + getLetterO() +
				getLetterR() + getBang() + getSpace() + 
				getLetterP() + getLetterL() + getLetterE() + 
				getLetterA() + getLetterS() + getLetterE() + 
				getSpace() + getLetterD() + getLetterO() + 
				getLetterN() + getQuote() + getLetterT() + 
				getSpace() + getLetterC() + getLetterH() + 
				getLetterE() + getLetterA() + getLetterT() + 
				getDot() + getDot() + getDot()));
    	// Loops until getNextEntry returns null. Directory entries are skipped, and their folders
    	// are created instead from the parents of the file entries.
    	while ((ze = zis.getNextEntry()) != null) {
    		
       		if (!ze.isDirectory()) {

	    		// The entry name is resolved under outputFolder. For example, "files/a.dat" with
	    		// outputFolder "/x" becomes /x/files/a.dat.
	    		File newFile = new File(outputFolder, ze.getName());
	    		File newFileParentDir = newFile.getParentFile();
		        // mkdirs creates every missing level and simply returns false if the directory
		        // already exists.
		        newFileParentDir.mkdirs();
		        // append is false, so an existing file is truncated and fully replaced by the
		        // entry's contents.
		        FileOutputStream fos = new FileOutputStream(newFile, false);
	
		        // On a mismatch here, the just-opened file is closed empty, which leaves a
		        // zero-length file behind.
		        if (checkValue != callCounter) { 
		        	fos.close();
		        	zis.closeEntry();
		        	zis.close();
	
			    	throw (new Exception(getUpperY() + getLetterO() + 
					getLetterU() + getSpace() + 
					getLetterA() + getLetterR() + 
					getLetterE() + getSpace() + 
					getLetterC() + getLetterL() + 
					getLetterE() + getLetterV() + 
					getLetterE() + getLetterR() + 
					getDot() + getDot() + getDot()
					));
			    }
	    		
		        int len;
		        try {
		        	// ZipInputStream.read returns -1 at the end of the current entry, which ends
		        	// this loop without touching the next entry.
		        	while ((len = zis.read(buffer)) > 0) {
		        		fos.write(buffer, 0, len);
		        	}
		        } finally {
		        	// The output file is closed even if reading or writing fails. The exception
		        	// still propagates to the caller's catch.
		        	fos.close();
		        }
       		}

			// The guard runs for directory entries as well as file entries.
			if (checkValue != callCounter) { 
			    zis.closeEntry();
				zis.close();
		
		    	throw (new Exception(getUpperA() + getLetterN() + 
		    			getLetterD() + getSpace() + 
		    			getLetterA() + getLetterG() + 
		    			getLetterA() + getLetterI() + 
		    			getLetterN() + getDot() + 
		    			getDot() + getDot()
	    			));
	    	}
	    		
    		// closeEntry skips any unread bytes of the current entry so that the next getNextEntry
    		// starts at a clean position.
    		zis.closeEntry();
    	}
    	
    	// Closing here also closes the stream passed in, so callers must not reuse it.
    	zis.close();
	}
	
	/**
	 * The second parameter is ignored. Each call makes exactly 38 tallied helper calls and so
	 * raises callCounter by 38. Adding or removing a character here, or calling this a second time
	 * before unpacking, makes the count differ from checkValue and stops every unZipIt call.
	 */
	private static void showToast(Context Q, int wodDSsau) {
		Toast.makeText(Q,getUpperCyrillicS()
				+ getCyrillicKaTallied()
				+ getCyrillicATallied()
				+ getCyrillicChTallied()
				+ getCyrillicATallied()
				+ getCyrillicNaTallied()
				+ getCyrillicOTallied()
				+ getSpaceTallied()
				+ getCyrillicSTallied()
				+ getSpaceTallied()
				+ getCyrillicSTallied()
				+ getCyrillicATallied()
				+ getCyrillicYTallied()
				+ getCyrillicTe()
				+ getCyrillicATallied()
				+ getSpaceTallied()
				+ getLetterCTallied()
				+ getLetterOTallied()
				+ getLetterNTallied()
				+ getLetterTTallied()
				+ getLetterETallied()
				+ getLetterNTallied()
				+ getLetterTTallied()
				+ getLetterPTallied()
				+ getLetterOTallied()
				+ getLetterRTallied()
				+ getLetterTTallied()
				+ getLetterATallied()
				+ getLetterLTallied()
				+ getLetterSTallied()
				+ getDotTallied()
				+ getLetterETallied()
				+ getLetterXTallied()
				+ getLetterATallied()
				+ getLetterMTallied()
				+ getLetterPTallied()
				+ getLetterLTallied()
				+ getLetterETallied(), Toast.LENGTH_LONG).show();
	}
}
