/*
 * Keeps one shared progress dialog that blocks input while shown, building a new one whenever show
 * gets a different context and otherwise reusing the existing one.
 */
package com.zalvedor;

import android.app.ProgressDialog;
import android.content.Context;

///
/// class for managing of spinners (wait-boxes)
///
public class SpinnerManager
{
   private static SpinnerManager instance = new SpinnerManager();
   
   private ProgressDialog mProgressDialog = null;
   
   private SpinnerManager()
   {
   }
   
   public static SpinnerManager getInstance()
   {
      return instance;
   }

   //
   // Shows spinner and blocks input
   //
   public void show(Context context, String message)
   {
      if (mProgressDialog != null)
      {
         // create new spinner if different context was set
         if (mProgressDialog.getContext() != context)
         {
            // The old dialog is dismissed before a new one is built, so two spinners never show at
            // once.
            mProgressDialog.dismiss();

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.show();
         }
         else
         {
            // Same context: the existing dialog, already non-cancelable since creation, gets the
            // new message and is shown again, also after hide.
            mProgressDialog.setMessage(message);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.show();
         }
      }
      else
      {
         mProgressDialog = new ProgressDialog(context);
         mProgressDialog.setMessage(message);
         mProgressDialog.setCancelable(false);
         mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
         mProgressDialog.show();
      }
   }
   
   //
   // Hides spinner and enables input
   //
   public void hide()
   {
      if (mProgressDialog != null)
      {
         // The dialog is dismissed but kept, so a later show with the same context reuses it;
         // calling hide when no dialog exists does nothing.
         mProgressDialog.dismiss();
      }
   }
}
