package com.lanlatra.game.sudoku.ads;

import android.content.Context;
import android.view.View;

// --------------------------------------------------------------------------------------------------------------------
class AdManager2$4 implements View.OnClickListener
   {

   // ---------------------------------------------------------------------------------------------------------
   AdManager2$4(AdManager2 adManager, final String category, final String action, final Context context)
      {
      this.adManager = adManager;
      this.category = category;
      this.action = action;
      this.context = context;
      }

   // ---------------------------------------------------------------------------------------------------------
   final AdManager2 adManager;

   // ---------------------------------------------------------------------------------------------------------
   private final String category;

   // ---------------------------------------------------------------------------------------------------------
   private final String action;

   // ---------------------------------------------------------------------------------------------------------
   private final Context context;

   // ---------------------------------------------------------------------------------------------------------
   @Override
   public void onClick(final View v)
      {
      }// end onClick()

   } ;
