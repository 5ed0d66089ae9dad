/*
 * Opens the system share chooser for an email with a subject, a body and, when possible, an
 * attached image. execute reads the three strings, and sendEmailWithImage builds an ACTION_SEND
 * intent. Before attaching, saveImage re-encodes the image into the public Pictures directory, so
 * the intent points at that copy by file Uri. Exceptions are only logged, and no response is sent.
 */
package com.zalvedor.command;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - attach File to email.
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------
public class AttachImageToEmail  implements MCDPlatformHelper.Command
{
	@Override
	public void execute(JSONObject params, int cachedCallbackId) {
		try {
			// Missing keys become empty strings rather than failing the command.
			String subject = params.has("Subject") ? params.getString("Subject") : "";
			String text = params.has("Body") ? params.getString("Body") : "";
			String filename = params.has("ImageFileName") ? params.getString("ImageFileName"): "";		
			sendEmailWithImage(subject, text, filename);	
		}
		catch (Exception e) {
			MCDLog.error(e.getMessage());
		}
	}
	
	@Override
	public boolean runInUIThread() { 
		return true; 
	}	

	@Override
	public String id() {
		return "system_attach_image_to_email";
	}	

	private void sendEmailWithImage(String subject, String text, String filePath)
	{
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("application/image");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		File image = saveImage(filePath);
		// A null from saveImage leaves EXTRA_STREAM unset, so the chooser opens without an
		// attachment.
		if (image != null) intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		MCDPlatformHelper.context().startActivity(Intent.createChooser(intent, "Send mail..."));		
	}

	/**
	 * Decodes srcPath and re-encodes it as JPEG at quality 100 into the public Pictures directory.
	 * Returns null, leaving no file, if the image cannot be decoded or written.
	 */
	public File saveImage(String srcPath) {
		File source = new File(srcPath);
		Bitmap bs =  BitmapFactory.decodeFile(srcPath);
		// The copy keeps the source name: "/data/x/shot.png" becomes Pictures/shot.png, holding
		// JPEG bytes.
		File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), source.getName());
		try {
			// An existing file is not an error here: createNewFile returns false and the stream
			// below truncates it, so a same-named picture is overwritten.
			target.createNewFile();
			FileOutputStream stream = new FileOutputStream(target);
			try {
				bs.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			} finally {
				stream.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			target.delete();
			return null;
		}
		return target;
	}
}
