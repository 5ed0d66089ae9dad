/*
 * Registers the Tapjoy commands and forwards the activity's start and stop to the Tapjoy SDK; init
 * must store the activity before onStart or onStop, which pass it on.
 */
package com.zalvedor;

import com.zalvedor.command.TapjoyCreate;
import com.zalvedor.command.TapjoyShowOfferwall;
import com.zalvedor.command.TapjoySpendPoints;
import com.zalvedor.command.TapjoyUpdatePoints;
import com.tapjoy.Tapjoy;

public class TapJoyConnect
{
   private static TapJoyConnect instance = new TapJoyConnect();

   private MCDActivity activity = null;

   public void init(MCDActivity activity)
   {
      this.activity = activity;

      MCDPlatformHelper.addCommand(new TapjoyCreate());
      MCDPlatformHelper.addCommand(new TapjoyUpdatePoints());
      MCDPlatformHelper.addCommand(new TapjoyShowOfferwall());
      MCDPlatformHelper.addCommand(new TapjoySpendPoints());
   }

   public MCDActivity getActivity()
   {
      return activity;
   }

   public static TapJoyConnect getInstance()
   {
     return instance;
   }

   public void onStart()
   {
      Tapjoy.onActivityStart(activity);  
   }
   
   public void onStop()
   {
      Tapjoy.onActivityStop(activity);
   }   
}
