package com.zalvedor;

// Wrapper for application specific resources
public final class R
{
   public static final class string
   {
      public static final int mcd_button_cancel          = 0x7f0c006c;
      public static final int mcd_button_no              = 0x7f0c006d;
      public static final int mcd_button_ok              = 0x7f0c006e;
      public static final int mcd_button_yes             = 0x7f0c006f;
      public static final int mcd_kill_app_msg           = 0x7f0c0070;

      private string()
      {
      }
   }

   private R()
   {
   }
}
