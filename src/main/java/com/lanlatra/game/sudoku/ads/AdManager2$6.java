package com.lanlatra.game.sudoku.ads;

import android.content.Context;
import android.content.DialogInterface;

// --------------------------------------------------------------------------------------------------------------------
class AdManager2$6 implements DialogInterface.OnClickListener
   {

   // ---------------------------------------------------------------------------------------------------------
   AdManager2$6(AdManager2 adManager, final Context context)
      {
      this.adManager = adManager;
      this.context = context;
      }

   // ---------------------------------------------------------------------------------------------------------
   final AdManager2 adManager;

   // ---------------------------------------------------------------------------------------------------------
   private final Context context;

   // ---------------------------------------------------------------------------------------------------------
   @Override
   public void onClick(final DialogInterface dialog, final int id)
      {
      // openMarketPage catches its own failures, so the dialog is dismissed whether or not the
      // market page opened.
      this.adManager.openMarketPage(this.context);

      dialog.dismiss();
      }

   } ;
