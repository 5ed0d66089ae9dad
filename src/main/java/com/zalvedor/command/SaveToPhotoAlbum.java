/*
 * Copies an image file into the public Pictures directory and asks the media scanner to index it,
 * so that gallery apps can list it. The source is decoded to a Bitmap and re-encoded as JPEG at
 * quality 100 under the source's file name. A failure while writing deletes the partial target and
 * skips the scan.
 */
package com.zalvedor.command;

import android.content.Context;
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

public class SaveToPhotoAlbum implements MCDPlatformHelper.Command {
    public String id() {
        return "system_save_to_photo_album";
    }

    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            String imageName = "";
            if (jsonData.has("ImageFileName")) {
                imageName = jsonData.getString("ImageFileName");
            }
            saveToPhotoAlbum(imageName);
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }

    private void saveMediaEntry(String imagePath,
            String title,
            String description) {
        Context context = MCDPlatformHelper.context();
        File file = new File(imagePath);
        Bitmap b = BitmapFactory.decodeFile(imagePath); 
        // The target keeps only the last path segment, so an existing picture of that name is
        // overwritten: createNewFile just returns false and the stream truncates the file.
        File f=new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), file.getName());
        try {
            f.createNewFile(); 
            FileOutputStream fo;
            fo = new FileOutputStream(f);
            try {
                // The output is always JPEG whatever the source format, so a PNG source keeps its
                // .png name but holds JPEG bytes.
                b.compress(Bitmap.CompressFormat.JPEG, 100, fo); 
            } finally {
                fo.close(); 
            }
        } catch (Exception e) {
            // An image that cannot be decoded or written leaves no file to scan.
            e.printStackTrace();
            f.delete();
            return;
        }
        // The scan broadcast is reached only after the stream closed without an exception.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    private void saveToPhotoAlbum(String path) {
        String title = "";
        String description = "";
        saveMediaEntry(path, title, description);
    }
}
