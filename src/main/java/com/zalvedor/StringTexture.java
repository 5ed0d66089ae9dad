/*
 * Measures and rasterizes text labels with Android's StaticLayout for use as alpha-only textures.
 * computeSize and create read the same inputs: an alignment code in TextFormat, a font string of
 * semicolon-separated key=value pairs that may set the size and override the alignment, and
 * optional letter spacing built by createSpacingText. computeSize returns the laid-out text's
 * width and height rounded up to multiples of 4, which a caller can pass to create as the bitmap
 * size. create draws the text into a transparent ARGB bitmap and returns only the alpha byte of
 * every pixel, in row order.
 */
package com.zalvedor;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ScaleXSpan;

public class StringTexture
{
   // text formatting options - this is used by text label
   public static class TextFormat
   {
      public float spacing;
      public float indent;
      /**
       * Wrap width in pixels, truncated to int; 0 leaves lines unwrapped in computeSize.
       */
      public float width;
      public int   shadowDistance;
      /**
       * 1 is left, 0 center, 2 right; any other code stays left, and an align key in the font
       * string overrides it.
       */
      public int   alignment;
   }

   public static class Size
   {
      public int width;
      public int height;
   }
   
   public static class RawData
   {
      public int width;
      public int height;

      /**
       * Count of bytes in data, one per pixel, that is width times height.
       */
      public int length;
      public byte[] data;
   }
   
   public static TextFormat createTextFormat()
   {
      return new TextFormat();
   }

   /**
    * Rounds up to the next multiple of 4: 13 gives 13 % 4 = 1, so 13 + 3 = 16, while 16 stays 16.
    * The same rounding is also applied to heights.
    */
   public static int computeWidthPadding(int width)
   {
      int nextWidth = width;

      // pad to multiples of 4
      int padDelta = (nextWidth % 4);
      if (padDelta != 0)
         nextWidth += (4 - padDelta);

      return nextWidth;
   }

   public static SpannableString createSpacingText(String str, float spacing)
   {
      // The scale factor is (spacing + 1) / 10: spacing 4 gives 0.5, so each inserted space is
      // half its normal width, and spacing 9 gives 1.0, a full space.
      spacing += 1.0f;
      spacing = spacing / 10.0f;
      
      // add fake spaces between chars
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < str.length(); ++i)
      {
         sb.append(str.charAt(i));

         if (i + 1 < str.length())
         {
            // A non-breaking space keeps the spread-out word from being broken across lines at
            // these gaps.
            sb.append("\u00A0");
         }
      }

      SpannableString spanString = new SpannableString(sb.toString());
      if (sb.toString().length() > 1)
      {
         // Inserted spaces sit at every odd index: "abc" becomes a, space, b, space, c, and
         // indexes 1 and 3 get the scale span; strings of zero or one character get no spans.
         for (int i = 1; i < sb.toString().length(); i += 2)
         {
            spanString.setSpan(new ScaleXSpan(spacing), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         }
      }

      return spanString;
   }

   public static Size computeSize(String str, String fontName, TextFormat textFormat)
   {
      Align textAlign = Align.LEFT;
      switch (textFormat.alignment)
      {
      case 1: textAlign = Align.LEFT;   break;
      case 0: textAlign = Align.CENTER; break;
      case 2: textAlign = Align.RIGHT;  break;
      }

      float textSize = 12;
      // For a font string like "size=20;align=right", pairs without exactly one "=" are skipped
      // and keys and values compare case-insensitively. An unknown align value keeps the current
      // alignment, size falls back to 12, and a non-numeric size throws NumberFormatException.
      String [] parsedFont = fontName.split(";");
      for (int i = 0; i < parsedFont.length; ++i)
      {
         String [] options = parsedFont[i].split("=");
         if (options.length == 2)
         {
            String key   = options[0];
            String value = options[1];

            if (key.compareToIgnoreCase("size") == 0)
            {
               textSize = Float.parseFloat(value);
            }
            else if (key.compareToIgnoreCase("align") == 0)
            {
               if (value.compareToIgnoreCase("left") == 0)
               {
                  textAlign = Align.LEFT;
               }
               else if (value.compareToIgnoreCase("right") == 0)
               {
                  textAlign = Align.RIGHT;
               }
               else if (value.compareToIgnoreCase("center") == 0)
               {
                  textAlign = Align.CENTER;
               }
            }
         }
      }

      TextPaint textPaint = new TextPaint();
      textPaint.setStyle(Paint.Style.FILL);
      textPaint.setSubpixelText(true);
      textPaint.setLinearText(true);
      textPaint.setAntiAlias(true);
      textPaint.setARGB(0xff, 0xff, 0x0, 0x0);
      textPaint.setTextSize(textSize);

      float maxLineWidth = 0.0f;
      Size  calculatedSize = new Size();
      SpannableString spanString = new SpannableString(str);

      if (textFormat.spacing != 0)
         spanString = createSpacingText(str, textFormat.spacing);

      android.text.Layout.Alignment textLayoutAlign = android.text.Layout.Alignment.ALIGN_NORMAL;
      if (textAlign == Align.RIGHT)
         textLayoutAlign = android.text.Layout.Alignment.ALIGN_OPPOSITE;
      else if (textAlign == Align.CENTER)
         textLayoutAlign = android.text.Layout.Alignment.ALIGN_CENTER;

      // Width 0 means no wrap limit, so lines break only at newlines.
      int constraintWidth = Integer.MAX_VALUE;
      if (textFormat.width != 0)
         constraintWidth = (int)textFormat.width;

      StaticLayout myStaticLayout = new StaticLayout(spanString, textPaint, constraintWidth, textLayoutAlign, 1.0f, 0.0f, false);
      int numberOfLines = myStaticLayout.getLineCount();

      for (int i = 0; i < numberOfLines; ++i)
      {
         float lineWidth = myStaticLayout.getLineMax(i);
         if (lineWidth > maxLineWidth)
            maxLineWidth = lineWidth;
      }
      
      calculatedSize.width = computeWidthPadding((int)maxLineWidth);
      calculatedSize.height = computeWidthPadding(myStaticLayout.getHeight());

     return calculatedSize;
   }

   public static RawData create(int width, int height, String str, String fontName, TextFormat textFormat)
   {
      Align textAlign = Align.LEFT;
      switch (textFormat.alignment)
      {
      case 1: textAlign = Align.LEFT;   break;
      case 0: textAlign = Align.CENTER; break;
      case 2: textAlign = Align.RIGHT;  break;
      }

      float textSize = 12;
      String [] parsedFont = fontName.split(";");
      for (int i = 0; i < parsedFont.length; ++i)
      {
         String [] options = parsedFont[i].split("=");
         if (options.length == 2)
         {
            String key   = options[0];
            String value = options[1];

            if (key.compareToIgnoreCase("size") == 0)
            {
               textSize = Float.parseFloat(value);
            }
            else if (key.compareToIgnoreCase("align") == 0)
            {
               if (value.compareToIgnoreCase("left") == 0)
               {
                  textAlign = Align.LEFT;
               }
               else if (value.compareToIgnoreCase("right") == 0)
               {
                  textAlign = Align.RIGHT;
               }
               else if (value.compareToIgnoreCase("center") == 0)
               {
                  textAlign = Align.CENTER;
               }
            }
         }
      }

      // -- draw text
      Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
      // createBitmap above throws for a zero or negative size, before the try below; this canvas
      // draws straight into that bitmap.
      Canvas canvas = new Canvas(bitmap);
      // clear all pixels
      canvas.drawColor(Color.argb(0, 0, 0, 0));

      SpannableString spanString = new SpannableString(str);

      TextPaint textPaint = new TextPaint();
      textPaint.setStyle(Paint.Style.FILL);
      textPaint.setSubpixelText(false);
      textPaint.setLinearText(true);
      textPaint.setAntiAlias(false);
      textPaint.setARGB(0xff, 0xff, 0x0, 0x0);
      // Drawn at twice the parsed font size, without anti-aliasing or subpixel text, unlike the
      // measuring paint in computeSize; the red color does not matter because only alpha is kept.
      textPaint.setTextSize(textSize * 2);

      if (textFormat.spacing != 0.0f)
         spanString = createSpacingText(str, textFormat.spacing);

      android.text.Layout.Alignment textLayoutAlign = android.text.Layout.Alignment.ALIGN_NORMAL;
      if (textAlign == Align.RIGHT)
         textLayoutAlign = android.text.Layout.Alignment.ALIGN_OPPOSITE;
      else if (textAlign == Align.CENTER)
         textLayoutAlign = android.text.Layout.Alignment.ALIGN_CENTER;

      // Lines wrap at the bitmap width here, not at textFormat.width.
      StaticLayout myStaticLayout = new StaticLayout(spanString, textPaint, width, textLayoutAlign, 1.0f, 0.0f, false);
      myStaticLayout.draw(canvas);

      RawData rawData = new RawData();
      int[] argb = null;
      try
      {
         rawData.width  = bitmap.getWidth();
         rawData.height = bitmap.getHeight();
         argb = new int[bitmap.getWidth() * bitmap.getHeight()];
         // Pixels come back row by row with a stride equal to the width, so index y * width + x is
         // pixel (x, y), matching the order of the loop below.
         bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

         int tWidth  = bitmap.getWidth();
         int tHeight = bitmap.getHeight();
         int off = 0;

         rawData.length = argb.length;
         rawData.data = new byte [rawData.length];

         // extract only alphas
         int dataOffset = 0;
         for (int y = 0; y < tHeight; ++y)
         {
            for (int x = 0; x < tWidth; ++x)
            {
               // Only the top byte is kept: pixel 0x80FF0000 stores 0x80, read as -128 since Java
               // bytes are signed, and fully transparent pixels store 0.
               int rgb = argb[off++];

               // store alpha
               rawData.data[dataOffset++] = (byte)((rgb >> 24) & 0xff);
            }
         }
      }
      catch (Exception e)
      {
         // On failure the partly filled RawData is still returned, possibly with data null.
         e.printStackTrace();
      }

      return rawData;
   }
}
