/*
 * Holds app-wide limits and constants as static fields, plus typefaces loaded from font files
 * bundled as assets. The typeface fields stay null until init runs with a Context, so init must be
 * called before any of them is read. ShareForHelpApplication calls it once during application
 * startup. The numeric limits are plain static fields that start with the values shown.
 */
package com.brimetra.shareforhelp;

import android.content.Context;
import android.graphics.Typeface;

public class Config
{
  /**
   * These limits are not final, so any code can reassign them at runtime. The Integer fields are
   * boxed, so unlike the int fields they can also be set to null.
   */
  public static float MAX_LENGTH_IN_MINS = 1;
  public static int CHALLENGEABLE_FRIENDS = 3;
  public static int CHALLENGEABLE_FRIENDS_EXTRA = 6;
  public static Integer INVITATIONS_PER_WEEK = 100;
  public static Integer MAX_ACTIVE_CHALLENGE = 3;

  /**
   * Folder name for the app's files, kept as a final constant.
   */
  public static final String APP_FILES_FOLDER = "Share4HelpDebugLog";

  /**
   * Final, unlike the limits above, so it is fixed at build time and cannot be changed at runtime.
   */
  public static final boolean PRODUCTION = true;
  public static final int VIDEO_COUNT_DOWN = 3000;

  /**
   * Each ws field gets a WorkSans weight in init, and each rc field gets a RobotoCondensed style.
   * All of them are null before init runs.
   */
  public static Typeface wsBlack;
  public static Typeface wsBold;
  public static Typeface wsExtraBold;
  public static Typeface wsExtraLight;
  public static Typeface wsLight;
  public static Typeface wsMedium;
  public static Typeface wsRegular;
  public static Typeface wsSemiBold;
  public static Typeface wsThin;

  public static Typeface rcBold;
  public static Typeface rcBoldItalic;
  public static Typeface rcItalic;
  public static Typeface rcLight;
  public static Typeface rcLightItalic;
  public static Typeface rcRegular;

  /**
   * Fills every typeface field by looking up each font by its exact file name at the root of the
   * assets. Calling init again loads all the files anew and replaces the earlier instances.
   */
  public static void init(Context context)
  {
    wsBlack =  Typeface.createFromAsset(context.getResources().getAssets(), "WorkSans-Black.ttf");
    wsBold = Typeface.createFromAsset(context.getResources().getAssets(), "WorkSans-Bold.ttf");
    wsExtraBold = Typeface.createFromAsset(context.getResources().getAssets(), "WorkSans-ExtraBold.ttf");
    wsExtraLight = Typeface.createFromAsset(context.getResources().getAssets(), "WorkSans-ExtraLight.ttf");
    wsLight = Typeface.createFromAsset(context.getResources().getAssets(), "WorkSans-Light.ttf");
    wsMedium = Typeface.createFromAsset(context.getResources().getAssets(), "WorkSans-Medium.ttf");
    wsRegular = Typeface.createFromAsset(context.getResources().getAssets(), "WorkSans-Regular.ttf");
    wsSemiBold = Typeface.createFromAsset(context.getResources().getAssets(), "WorkSans-SemiBold.ttf");
    wsThin = Typeface.createFromAsset(context.getResources().getAssets(), "WorkSans-Thin.ttf");

    rcBold = Typeface.createFromAsset(context.getResources().getAssets(), "RobotoCondensed-Bold.ttf");
    rcBoldItalic = Typeface.createFromAsset(context.getResources().getAssets(), "RobotoCondensed-BoldItalic.ttf");
    rcItalic = Typeface.createFromAsset(context.getResources().getAssets(), "RobotoCondensed-Italic.ttf");
    rcLight = Typeface.createFromAsset(context.getResources().getAssets(), "RobotoCondensed-Light.ttf");
    rcLightItalic = Typeface.createFromAsset(context.getResources().getAssets(), "RobotoCondensed-LightItalic.ttf");
    rcRegular = Typeface.createFromAsset(context.getResources().getAssets(), "RobotoCondensed-Regular.ttf");

  }

}
