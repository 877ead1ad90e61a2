/*
 * Holds integer resource IDs for the app's string resources, covering the app name, notification
 * channel, and settings read by Firebase, Google, Facebook, AdMob and Crashlytics.
 */
package io.cynelix.stringpaperio;

public final class R$string {
  private R$string() {}

  /**
   * Each field is an ID only; the text itself is fetched at runtime through Resources.getString.
   */
  public static int admob_id = 0x7f120020;

  public static int app_id = 0x7f12005a;

  public static int app_name = 0x7f12005c;

  public static int com_crashlytics_android_build_id = 0x7f120096;

  public static int default_notification_channel_id = 0x7f1200c9;

  public static int default_notification_channel_name = 0x7f1200ca;

  public static int default_web_client_id = 0x7f1200cc;

  public static int facebook_app_id = 0x7f120119;

  public static int facebook_client_token = 0x7f12011a;

  public static int fb_login_protocol_scheme = 0x7f12011e;

  public static int firebase_database_url = 0x7f120121;

  public static int game_view_content_description = 0x7f12012a;

  public static int gcm_defaultSenderId = 0x7f12012f;

  public static int google_api_key = 0x7f120131;

  public static int google_app_id = 0x7f120132;

  public static int google_client_id = 0x7f120133;

  public static int google_crash_reporting_api_key = 0x7f120134;

  public static int google_storage_bucket = 0x7f120135;

  public static int project_id = 0x7f1201a0;
}
