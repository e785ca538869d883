/*
 * Listens for posted and removed notifications and keeps one ongoing notification of its own,
 * posted under id R.string.service_started, whose RemoteViews drawer holds five buttons. onCreate
 * loads the settings held in public static fields from default shared preferences, builds the
 * lookup tables and registers the receivers. Most follow-up work is broadcast back to
 * CommandReceiver as an intent carrying a "command" extra. Posted notifications are queued,
 * cancelled when their package is blacklisted, and passed on with "dofilter". applyRules reads a
 * notification's text by reflection, matches it against stored rules and speaks it through
 * TextToSpeech when nothing matched. Static methods rely on context, which exists only between
 * onCreate and onUnbind.
 */
package info.selmevia.android.notificationCenter;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evvario.access.RootUtils;

import java.lang.reflect.Field;
import java.text.BreakIterator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class NLService extends NotificationListenerService {
	/**
	 * Set to this service in onCreate and cleared in onUnbind; hasOwnNotification and
	 * getActivePackages cast it to NotificationListenerService, so it must only ever hold this
	 * service.
	 */
	public static Context context;
	/**
	 * Created lazily by initTts and replaced in speak whenever the default engine changes;
	 * onDestroy shuts it down and nulls it.
	 */
	public static TextToSpeech tts;

	/* shared prefs */
	private SharedPreferences prefs;

	// static
	static int delayMillis = 2000;
	/**
	 * Set to the app name in onCreate; addToPending appends it to ticker texts, and
	 * hasTickerSuffix uses it to recognise those texts.
	 */
	private static String tickerSuffix = "";

	// settings
	public static boolean iconIndicatorOn = false;

	/**
	 * Only when this and iconIndicatorOn are both true does refreshNotificationView repost the
	 * main notification; otherwise it broadcasts "hidemain".
	 */
	public static boolean drawerEnabled = false;
	/**
	 * This flag and the four below it set, in order, the visibility of button1 to button5 in
	 * applyViewVisibility.
	 */
	public static boolean drawerUndoEnabled = true;
	public static boolean drawerForceClear = true;
	public static boolean drawerBlacklistEnabled = false;
	public static boolean drawerWhitelistEnabled = false;
	public static boolean drawerConfigEnabled = true;

	/**
	 * Plus one, it names the drawable set: index 2 gives the prefix "m_style3_".
	 */
	public static int iconStyleIndex = 2;
	/**
	 * Value 4 makes refreshNotificationView recount the icon through updateIcon; value 3 makes
	 * onDayChanged request "updateicon".
	 */
	public static int iconType = 1;
	/**
	 * Values 0 to 4 map to PRIORITY_MAX through PRIORITY_MIN in buildNotification; any other value
	 * keeps PRIORITY_MAX.
	 */
	public static int priorityIndex = 0;
	/**
	 * This label and the four below it are written onto button1 to button5, in that order, by
	 * updateButtonTexts.
	 */
	public static String undoText = "";
	public static String clearText = "";
	public static String whitelistText = "";
	public static String blacklistText = "";
	public static String configText = "";

	/**
	 * Semicolon-separated package lists: reloadBlacklist parses hideList into blacklistTable, and
	 * reloadWhitelist parses showList into whitelistTable.
	 */
	public static String hideList = "";
	public static String showList = "";

	/**
	 * Set by buildNotification and cleared by applyViewVisibility, so button visibility is pushed
	 * once after each rebuild instead of on every refresh.
	 */
	public static boolean viewsChanged = false;

	public static boolean pendingFlag = false;
	public static boolean firstAccess = true;

	// dynamic
	public static int batteryLevel = 99;
	/**
	 * showBatteryIcon appends batteryLevel to the icon prefix to choose a drawable.
	 */
	public static int lastBatteryLevel = 100;

	/**
	 * Day of the month (1 to 31), refreshed by updateDayOfMonth and used by showDayOfMonthIcon.
	 */
	static int dayOfMonth = 0;

	// rule
	private static RuleDatabase ruleStore;
	/**
	 * Reloaded from ruleStore on every applyRules call, so rule edits take effect on the next
	 * notification.
	 */
	private static List rules;

	/**
	 * Keys are package names and every value is true; lookups only use containsKey. The reload
	 * methods replace each table as a whole instead of editing it.
	 */
	public static Hashtable blacklistTable = new Hashtable();
	public static Hashtable whitelistTable = new Hashtable();

	/**
	 * Built from ttsList; speak only reads a package aloud when the package is in this table,
	 * unless force is set.
	 */
	public static Hashtable showTable = new Hashtable();

	public static boolean speaking = false;
	public static boolean ttsNotifyEnabled = true;
	/**
	 * When true, speak also requires Rule.isWifiConnected.
	 */
	public static boolean ttsWifiOnly = false;
	public static boolean ttsJackEnabled = true;
	public static String ttsList = "";
	public static String currentTtsName = "";
	/**
	 * Compared in speak with tts.getDefaultEngine(); an empty or different value makes speak
	 * recreate the engine.
	 */
	private static String lastEngine = "";
	/**
	 * Speed and pitch are divided by 5.0 in speak, so the default 5 gives 1.0 and 10 gives 2.0.
	 */
	public static int ttsSpeed = 5;
	public static int ttsPitch = 5;
	public static String previewText = "";

	public static boolean rulesChanged = false;

	/**
	 * Together these suppress repeats: speak skips a text equal to lastSpoken when
	 * Rule.isSameSecond reports the same second as lastSpeakTime.
	 */
	static Date lastSpeakTime = null;
	static String lastSpoken = "";

	/**
	 * extractText prefers contentView when this is true and bigContentView when it is false;
	 * trimSentence only shortens text when it is true.
	 */
	public static boolean readShortMessage = true;

	public static boolean mainScreenActive;

	private static LayoutInflater inflater;

	/**
	 * Holds the current state of the main notification. The icon methods change it and repost it
	 * under R.string.service_started. It is null until buildNotification runs in onCreate.
	 */
	Notification.Builder builder;
	private Notification notification;
	NotificationManager notificationManager;
	PowerManager powerManager;

	/**
	 * Created again on each buildNotification; hideMainNotification and rebuildNotification
	 * interrupt the previous one.
	 */
	Thread worker;

	/**
	 * Replaced on every buildNotification; updateButtonTexts, applyViewVisibility and
	 * refreshNotificationView write into whichever instance is current.
	 */
	RemoteViews remoteViews;

	// icons
    String iconPrefix;
	/**
	 * Chooses custom_notification_new over custom_notification and is set from the platform
	 * version in onCreate.
	 */
	private static boolean newLayoutStyle = false;

	// stacks
	Stack pendingNotifications;
	/**
	 * pendingNotifications receives non-ongoing notifications that have a ticker (addToPending),
	 * and this stack receives removed non-ongoing ones. Both are created in onCreate after
	 * startForeground, and trimStacks caps each at maxStackSize.
	 */
	Stack removedNotifications;
	private int maxStackSize = 50;

	/**
	 * Registered for ACTION_BATTERY_CHANGED in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);

	// screen
	private IntentFilter screenOnFilter;
	private IntentFilter screenOffFilter;
	/**
	 * One receiver instance is registered twice, once for the screen-on filter and once for the
	 * screen-off filter.
	 */
	private ScreenReceiver screenReceiver;

	/* command receiver */
	private CommandReceiver commandReceiver;

	/**
	 * Builds the main notification that is posted under id R.string.service_started. Each button
	 * gets its own request code, 1 to 5. undoIntent and clearIntent differ only in extras, which
	 * PendingIntent matching ignores, so a shared code would make them one PendingIntent.
	 */
	private Notification buildNotification(String title, String text) {
		// Fetched lazily through context, so context must already be set, as onCreate does before
		// calling this.
		if (notificationManager == null)
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

		// Forces the next applyViewVisibility to push button visibility into the RemoteViews
		// created below.
		viewsChanged = true;

		/* click events */
		Intent undoIntent = new Intent(
				"info.selmevia.android.notificationCenter.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
		// Restricting the broadcast to this package lets it reach commandReceiver, which on API 33
		// and later is registered as not exported.
		undoIntent.setPackage(context.getPackageName());
		undoIntent.putExtra("command", "recover");

		Intent clearIntent = new Intent(
				"info.selmevia.android.notificationCenter.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
		clearIntent.setPackage(context.getPackageName());
		clearIntent.putExtra("command", "hideall_butmain");

		Intent blacklistIntent = new Intent(context, SelectAppBL.class);
		blacklistIntent.putExtra("source", "drawer");

		Intent whitelistIntent = new Intent(context, SelectAppWL.class);
		whitelistIntent.putExtra("source", "drawer");

		Intent mainIntent = new Intent(context, MainActivity.class);

		PendingIntent undoPendingIntent = PendingIntent.getBroadcast(
				context, 1, undoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent clearPendingIntent = PendingIntent.getBroadcast(
				context, 2, clearIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent blacklistPendingIntent = PendingIntent.getActivity(
				context, 3, blacklistIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent whitelistPendingIntent = PendingIntent.getActivity(
				context, 4, whitelistIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent mainPendingIntent = PendingIntent.getActivity(
				context, 5, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder = new Notification.Builder(context);
		builder.setContentTitle(title).setContentText(text)
				.setSmallIcon(R.drawable.ic_stat_plain);

		// Starts at PRIORITY_MAX so an out-of-range priorityIndex still yields a valid priority.
		int priority = Notification.PRIORITY_MAX;
		switch (priorityIndex) {
		case 0:
			priority = Notification.PRIORITY_MAX;
			break;
		case 1:
			priority = Notification.PRIORITY_HIGH;
			break;
		case 2:
			priority = Notification.PRIORITY_DEFAULT;
			break;
		case 3:
			priority = Notification.PRIORITY_LOW;
			break;
		case 4:
			priority = Notification.PRIORITY_MIN;
			break;
		}
		builder.setPriority(priority);

		// The timestamp follows the priority: with priorityIndex 1 (PRIORITY_HIGH), when is now
		// plus 50 years; with index 3 (PRIORITY_LOW) it is now minus 50 years; PRIORITY_DEFAULT
		// keeps the current time.
		Calendar cal = Calendar.getInstance();
		if (priority == Notification.PRIORITY_HIGH
				|| priority == Notification.PRIORITY_MAX) {
			cal.add(Calendar.YEAR, 50);
		} else if (priority == Notification.PRIORITY_MIN
				|| priority == Notification.PRIORITY_LOW) {
			cal.add(Calendar.YEAR, -50);
		}
		builder.setWhen(cal.getTimeInMillis());

		builder.setOngoing(true);

		if (newLayoutStyle)
			remoteViews = new RemoteViews(getPackageName(),
					R.layout.custom_notification_new);
		else
			remoteViews = new RemoteViews(getPackageName(),
					R.layout.custom_notification);

		remoteViews.setOnClickPendingIntent(R.id.button1,
				undoPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.button2,
				clearPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.button3,
				blacklistPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.button4,
				whitelistPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.button5,
				mainPendingIntent);

		// Must run after remoteViews is replaced above, since it writes the labels into that
		// field.
		updateButtonTexts();

		builder.setContent(remoteViews);

		notification = builder.build();

		if (powerManager == null)
			powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);

        try {
			// The thread is only constructed here, with this service passed to
			// NotificationUpdateTask.
			worker = new Thread(new NotificationUpdateTask(this));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return notification;
	}

	/**
	 * Copies the five static label strings onto the buttons. remoteViews must exist, so this only
	 * works after buildNotification.
	 */
	final void updateButtonTexts() {
		remoteViews.setTextViewText(R.id.button1, undoText);
		remoteViews.setTextViewText(R.id.button2, clearText);
		remoteViews.setTextViewText(R.id.button3, blacklistText);
		remoteViews.setTextViewText(R.id.button4, whitelistText);
		remoteViews.setTextViewText(R.id.button5, configText);
	}

	/**
	 * Creates the engine only when none exists; speak falls back to this when tts is null and
	 * drops the text it was given.
	 */
	private static void initTts() {
		if (tts == null) {
			tts = new TextToSpeech(context, new SilentTtsInitListener());
		}
	}

	/**
	 * The count excludes one active notification, taken as this service's own. With 5 active and
	 * style index 2, i is 4 and the drawable is "m_style3_4". With one active, the plain icon is
	 * used, and above 101 the "100" drawable is used. With none active, i is -1 and the icon stays
	 * unchanged. Errors are swallowed, and update decides whether to repost.
	 */
	void updateIcon(boolean update) {
		try {
			iconPrefix = "m_style" + (iconStyleIndex + 1) + "_";
			if (getActiveNotifications() == null) {
				builder.setSmallIcon(
						R.drawable.ic_stat_plain);
			} else {
				int i = getActiveNotifications().length - 1;
				if (i == 0) {
					/* Background image for default */
					builder.setSmallIcon(
							R.drawable.ic_stat_plain);
				} else if (i > 0 && i <= 100) {
					/* Standard number icon */
					int resId = context.getResources().getIdentifier(
							iconPrefix + i, "drawable", getPackageName());
					builder.setSmallIcon(resId);
				} else if (i > 100) {
					/* Max icon */
					int resId = context.getResources().getIdentifier(
							iconPrefix + "100", "drawable",
							getPackageName());
					builder.setSmallIcon(resId);
				}
			}
			if (update) {
				if (notificationManager != null)
					notificationManager.notify(
							R.string.service_started,
							builder.build());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/* Stops the worker and, when available, shrinks the main notification to its minimal form */
	void hideMainNotification() {
		// The worker is always stopped, but the notification is only shrunk when
		// RootUtils.isRooted() returns true. It loses its content view, drops to PRIORITY_MIN and
		// is reposted before "hidemain" is broadcast.
		if (worker != null)
			worker.interrupt();
		worker = null;
		if (RootUtils.isRooted()) {
			if (notificationManager == null)
				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
			builder.setSmallIcon(R.drawable.ic_stat_plain);
			builder.setContent((RemoteViews) null);
			builder.setPriority(Notification.PRIORITY_MIN);
			notificationManager.notify(R.string.service_started, builder.build());
			sendCommand("hidemain");
		}
	}

	/**
	 * Rebuilds the builder from scratch with empty title and text, reposts it, asks
	 * CommandReceiver for "updateicon", then reapplies the drawer views.
	 */
	void rebuildNotification() {
		if (notificationManager == null)
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		if (worker != null)
			worker.interrupt();
		buildNotification("", "");
		notificationManager.notify(R.string.service_started, builder.build());
		sendCommand("updateicon");
		refreshNotificationView();
	}

	/**
	 * Non-ongoing notifications from blacklisted packages are cancelled; ongoing ones are passed
	 * to Rule.disableNotificationsForPackage instead. The first exception, for example a null
	 * active list, ends the whole pass.
	 */
	void clearBlacklistedNotifications() {
		try {
			for (StatusBarNotification sbn : getActiveNotifications()) {
				String pkg = sbn.getPackageName();
				if (isInBlacklist(pkg)) {
					if (!sbn.isOngoing())
						cancelNotification(pkg, sbn.getTag(), sbn.getId());
					else
						Rule.disableNotificationsForPackage(context, pkg);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void ignoreCommand() {
	}

	/**
	 * Both icon switches repost only when notificationManager is already set; otherwise the change
	 * waits for the next notify.
	 */
	void showDefaultIcon() {
		builder.setSmallIcon(R.drawable.ic_stat_plain);
		if (notificationManager != null)
			notificationManager.notify(R.string.service_started, builder.build());
	}

	void showAppIcon() {
		builder.setSmallIcon(R.drawable.ic_stat_m);
		if (notificationManager != null)
			notificationManager.notify(R.string.service_started, builder.build());
	}

	/**
	 * batteryLevel defaults to 99, giving "m_style3_99" for style index 2.
	 */
	void showBatteryIcon() {
		// The drawable name is the style prefix followed by the level, so level 42 with style
		// index 0 gives "m_style1_42".
		iconPrefix = "m_style" + (iconStyleIndex + 1) + "_";
		int resId = context.getResources().getIdentifier(
				iconPrefix + batteryLevel, "drawable", getPackageName());
		builder.setSmallIcon(resId);
		if (notificationManager != null)
			notificationManager.notify(R.string.service_started, builder.build());
	}

	void showDayOfMonthIcon() {
		try {
			// With style index 2 on the 7th of the month, this looks up "m_style3_7"; lookup or
			// notify failures are logged and ignored.
			iconPrefix = "m_style" + (iconStyleIndex + 1) + "_";
			int resId = context.getResources().getIdentifier(
					iconPrefix + dayOfMonth, "drawable", getPackageName());
			builder.setSmallIcon(resId);
			if (notificationManager != null)
				notificationManager.notify(R.string.service_started, builder.build());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void notifyMainNotification() {
		// Uses the service's own getSystemService rather than context, so it does not depend on
		// the static field; builder must already exist.
		if (notificationManager == null)
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(R.string.service_started, builder.build());
	}

	/* whether this app still has a notification in the status bar */
	public static boolean hasOwnNotification() {
		// Returns false when context is null or any step throws, and stops at the first active
		// notification whose package equals this app's.
		boolean res = false;
		if (context == null)
			return res;
		try {
			res = false;
			String myPkgname = context.getPackageName();
			StatusBarNotification[] sbns = ((NotificationListenerService) context)
					.getActiveNotifications();
			for (StatusBarNotification sbn : sbns) {
				if (sbn.getPackageName().equals(myPkgname)) {
					res = true;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	/**
	 * Each kept string is put into strLength with its Rule.countWords value, which serves as the
	 * duplicate filter here and as the key set for containsAllKeys. The result is the kept
	 * strings, each followed by a newline. On failure the error is logged and whatever was
	 * collected so far is returned.
	 */
	private static String extractText(Notification note, Hashtable strLength) {
		RemoteViews views = null;
		if (readShortMessage) {
			views = note.contentView;
			if (views == null) {
				views = note.bigContentView;
			}
			if (views == null)
				return "";
		} else {
			views = note.bigContentView;
			if (views == null) {
				views = note.contentView;
			}
			if (views == null)
				return "";
		}

		// Use reflection to examine the mActions member of the given RemoteViews object.

		StringBuffer text = new StringBuffer();

		try {
			Field field = views.getClass().getDeclaredField("mActions");
			field.setAccessible(true);
			ArrayList<Parcelable> actions = (ArrayList<Parcelable>) field.get(views);

			// Find the setText() and setTime() reflection actions
			for (Parcelable p : actions) {
				// Each action is written to a fresh Parcel and read back from position 0, so its
				// fields come out in their written order; every path recycles the Parcel.
				Parcel parcel = Parcel.obtain();
				p.writeToParcel(parcel, 0);
				parcel.setDataPosition(0);

				// The tag tells which type of action it is (2 is ReflectionAction)
				int tag = parcel.readInt();
				if (tag != 2) {
					parcel.recycle();
					continue;
				}

				// View ID
				parcel.readInt();

				String methodName = parcel.readString();
				if (methodName == null) {
					parcel.recycle();
					continue;
				}
				// Save strings
				else if (methodName.equals("setText")) {
					// Parameter type
					parcel.readInt();

					// Store the actual string
					String str = TextUtils.CHAR_SEQUENCE_CREATOR
							.createFromParcel(parcel).toString().trim();
					// After removing '+' and '-', purely numeric strings are skipped: "+12", "3.5"
					// and "1-2" are dropped, while "3 new" is kept. A string already in strLength
					// is skipped as well.
					if (null == str || str.trim().replace("+", "")
								.replace("-", "").matches("-?\\d+(\\.\\d+)?")  || strLength.containsKey(str.trim())) {
						// skip numbers and duplicates
					} else {
						text.append(str).append('\n');
						strLength.put(str.trim(),
								Rule.countWords(str));
					}
				}
				// Times are read but not kept
				else if (methodName.equals("setTime")) {
					// Parameter type
					parcel.readInt();

					(new SimpleDateFormat("h:mm a"))
							.format(new Date(parcel.readLong()));
				}
				parcel.recycle();
			}
		}
		catch (Exception e) {
			Log.e("notify", e.toString());
		}
		return text.toString();
	}

	/**
	 * The sentence limit counts characters while space counts words. For a 60-word text,
	 * following(50) gives the first sentence boundary after character 50, and the text is cut
	 * there. Under 50 words, or with readShortMessage false, msg is returned unchanged.
	 */
	private static String trimSentence(String msg, int space) {
		String newStr = msg;
		if (readShortMessage) {
			int limit = 0;
			if (space < sentenceLimit)
				return newStr;

			Locale currentLocale = Locale.US;
			BreakIterator boundary = BreakIterator
					.getSentenceInstance(currentLocale);
			boundary.setText(msg);
			limit = boundary.following(sentenceLimit);
			newStr = msg.substring(0, limit);
		}
		return newStr;
	}

	/**
	 * Pitch and rate are scaled by 1/5. When the default engine differs from lastEngine, the old
	 * engine is shut down and a new one is created with a SpeechInitListener that receives the
	 * content, pitch, rate, package and force flag. Otherwise the text is spoken only if the
	 * indicator and TTS are on, Wi-Fi is connected when required, and the package is in showTable
	 * or force is set.
	 */
	public static void speak(String content, String pkgName, boolean force) {
		try {
			if (tts != null) {
				float p = (ttsPitch / 5.0f);
				float r = (ttsSpeed / 5.0f);

				String en = tts.getDefaultEngine();
				if (lastEngine.equals("") || !lastEngine.equals(en)) { // New default Engine
					tts.shutdown();
					tts = new TextToSpeech(context, new SpeechInitListener(p, r,
							pkgName, force, content),
							en);
				} else {
					if (tts != null) {
						tts.setPitch(p);
						tts.setSpeechRate(r);
						if (iconIndicatorOn) {
							if (ttsNotifyEnabled
									&& ((ttsWifiOnly && Rule
											.isWifiConnected(context)) || !ttsWifiOnly)) {
								if (isInShowList(pkgName) || force) {
									// Dashes become spaces before the duplicate check, so
									// lastSpoken stores this altered text.
									content = content.replace("-", " ");

									boolean skip = false;
									// A forced call bypasses the duplicate check and does not
									// update lastSpoken or lastSpeakTime. An unforced call updates
									// both even when it is skipped.
									if (!force) {
										if (content.equals(lastSpoken)
												&& Rule.isSameSecond(new Date(), lastSpeakTime))
											skip = true;

										updateLastSpeakTime();
										setLastSpoken(content);
									}

									if (!skip)
										tts.speak(content,
												TextToSpeech.QUEUE_ADD, null);
								}
							}
						}
					}
				}
				// Recorded after both paths, so only a later engine change causes another
				// recreation.
				lastEngine = en;
			} else {
				initTts();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The character offset after which trimSentence looks for a sentence boundary, and also the
	 * word count below which no trimming happens.
	 */
	private static int sentenceLimit = 50;

	/**
	 * With context null (after onUnbind), the title is set to the "service not running" string and
	 * only button5 stays visible. Otherwise the title is cleared, visibility is reapplied, and the
	 * count icon is refreshed when iconType is 4. The notification is reposted only if the
	 * indicator and the drawer are both on; otherwise "hidemain" is broadcast.
	 */
	public final void refreshNotificationView() {
		if (context == null) {
			if (iconIndicatorOn) {
				if (remoteViews != null) {
					remoteViews.setTextViewText(R.id.textNotificationTitle,
							getString(R.string.service_not_running));
					remoteViews.setViewVisibility(R.id.button5, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.button2, View.GONE);
					remoteViews.setViewVisibility(R.id.button1, View.GONE);
					remoteViews.setViewVisibility(R.id.button3, View.GONE);
					remoteViews.setViewVisibility(R.id.button4, View.GONE);
					viewsChanged = true;
                    notificationManager.notify(
							R.string.service_started, builder.build());
				}
			}
		} else if (remoteViews != null) {
			try {
				if (iconIndicatorOn) {
					remoteViews.setTextViewText(R.id.textNotificationTitle, "");

					applyViewVisibility();

					if (iconType == 4)
						updateIcon(false);
				} else {
					builder.setSmallIcon(R.drawable.ic_stat_plain);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				builder.setSmallIcon(R.drawable.ic_stat_plain);
			}

			if (iconIndicatorOn && drawerEnabled) {
                notificationManager.notify(R.string.service_started,
						builder.build());
			} else {
				sendCommand("hidemain");
			}
		}
	}

	/**
	 * Returns true only when the whole active list was walked; addToPending decides which entries
	 * are actually queued.
	 */
	final boolean queueActiveNotifications() {
		boolean res = false;
		StatusBarNotification[] notifications;
		try {
            notifications = getActiveNotifications();
            for (StatusBarNotification notification : notifications) {
                if (notification == null)
                    continue;
                addToPending(notification);
            }
            res = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	/**
	 * Entries are removed from index 0, the oldest end of each Stack. A size of 53 gives remain 3,
	 * and three removals leave 50.
	 */
	public final void trimStacks() {
		if (pendingNotifications != null
                && pendingNotifications.size() > maxStackSize) {
            int remain = pendingNotifications.size() - maxStackSize;
            for (int i = 0; i != remain; i++) {
                pendingNotifications.remove(0);
            }
        }
		if (removedNotifications != null
                && removedNotifications.size() > maxStackSize) {
            int remain = removedNotifications.size() - maxStackSize;
			for (int i = 0; i != remain; i++) {
                removedNotifications.remove(0);
            }
		}
	}

	/**
	 * Any failure, such as context being null, is logged and swallowed, so callers never see an
	 * error from this method.
	 */
	public static void sendCommand(String command) {
		try {
			Intent intent = new Intent(
					"info.selmevia.android.notificationCenter.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
			intent.setPackage(context.getPackageName());
			intent.putExtra("command", command);
			context.sendBroadcast(intent);
		} catch (Exception ex) {
			Log.d("notify", "service not started properly");
			ex.printStackTrace();
		}
	}

	/**
	 * Always refreshes dayOfMonth. A new day icon is only requested while the service has a
	 * context and the indicator and drawer are on, with iconType 3.
	 */
	public static void onDayChanged() {
		updateDayOfMonth();
		if (context != null && iconIndicatorOn && drawerEnabled) {
			if (iconType == 3) {
				sendCommand("updateicon");
			}
		}
	}

	/**
	 * Synchronized on the class, sharing its lock with updateLastSpeakTime.
	 */
	public static synchronized void setLastSpoken(String sText) {
		lastSpoken = sText;
	}

	/**
	 * A ticker ending in the app name marks a notification that addToPending has already
	 * rewritten, or one posted by this app.
	 */
	private static boolean hasTickerSuffix(String text) {
		return text.contains(tickerSuffix);
	}

	/**
	 * Notifications posted with the main notification's id are skipped by id alone. All others are
	 * queued, and blacklisted ones without the suffix are also cancelled, or disabled when
	 * ongoing. A "dofilter" broadcast then carries id, package and tag so the receiver can find
	 * the notification.
	 */
	@Override
	public void onNotificationPosted(StatusBarNotification notification) {
		if (iconIndicatorOn) {
			if (notification.getId() != R.string.service_started) {
				String text = "";
				Notification rawNotification = null;
				int id;
				String pkg;
				String tag;
				boolean isOnGoing = false;

				rawNotification = notification.getNotification();
				if (rawNotification != null && rawNotification.tickerText != null) {
					text = rawNotification.tickerText.toString();
				}

				id = notification.getId();
				pkg = notification.getPackageName();
				tag = notification.getTag();
				isOnGoing = notification.isOngoing();

				/* BL */
				if (isInBlacklist(pkg) && !hasTickerSuffix(text)) {
					Log.d("notify", "BL: " + pkg);
					addToPending(notification);

					if (!isOnGoing) {
						cancelNotification(pkg, tag, id);
					} else
						Rule.disableNotificationsForPackage(context, pkg);

					refreshNotificationView();
				} else {
					addToPending(notification);
					refreshNotificationView();
				}

				// don't do ticker trigger for app own
				if (hasTickerSuffix(text))
					return;

				try {
					Intent intent = new Intent(
							"info.selmevia.android.notificationCenter.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
					intent.setPackage(context.getPackageName());
					intent.putExtra("command", "dofilter");
					intent.putExtra("id", id);
					intent.putExtra("pkname", pkg);
					intent.putExtra("tag", tag);
					context.sendBroadcast(intent);
				} catch (Exception ex) {
					Log.d("notify", "service not started properly");
					ex.printStackTrace();
				}
			}

			// The main notification is passed to Rule.disableOwnNotifications when it shows up
			// while the drawer, or the whole indicator, is off.
			if (!drawerEnabled && notification.getId() == R.string.service_started) {
				Rule.disableOwnNotifications(context);
			}
		} else {
			if (notification.getId() == R.string.service_started) {
				Rule.disableOwnNotifications(context);
			}
		}
	}

	/**
	 * The three lookups below return false when their table is null or the lookup throws.
	 */
	static boolean isInBlacklist(String pkgName) {
		boolean res = false;
		try {
			if (blacklistTable != null) {
				if (blacklistTable.containsKey(pkgName))
					res = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	public static boolean isInWhitelist(String pkgName) {
		boolean res = false;
		try {
			if (whitelistTable != null) {
				if (whitelistTable.containsKey(pkgName))
					res = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	public static boolean isInShowList(String pkgName) {
		boolean res = false;
		try {
			if (showTable != null) {
				if (showTable.containsKey(pkgName))
					res = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	/**
	 * Returns true when every non-blank trimmed key occurs in text, so an empty table gives true
	 * and any exception gives false. Keys {"Alice", "Hi"} with text "Alice: Hi" give true.
	 */
	private static boolean containsAllKeys(String text, Hashtable table) {
		boolean ok = false;
		try {
			ok = true;
			Iterator it = table.keySet().iterator();
			String key;
			while (it.hasNext()) {
				key = ((String) it.next()).trim();
				if (key.equals(""))
					continue;
				if (!text.contains(key)) {
					ok = false;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ok = false;
		}
		return ok;
	}

	/**
	 * When both ticker and extracted text exist, the choice runs as follows. Ticker "Alice: Hi"
	 * with text "Alice\nHi\n": the text lacks the ticker and the ticker lacks the text, but both
	 * keys occur in the ticker, so the ticker is returned. When neither side matches, the ticker
	 * is followed by the trimmed text.
	 */
	private static String extractNotificationText(StatusBarNotification sbn) {
		String msgContent = "";
		try {
			Notification notification = sbn.getNotification();
			Hashtable strLength = new Hashtable();
			String text = extractText(notification, strLength);

			int space = Rule.countWords(text);
			String content = "";
			if (notification.tickerText != null) {
				content = notification.tickerText.toString();

				if (!content.equals("") && !text.equals("")) {
					if (text.contains(content))
						return trimSentence(text, space);
					else if (content.contains(text))
						return content;
					else if (containsAllKeys(content, strLength))
						return content;
					else
						return content + "\n " + trimSentence(text, space);
				}
				if (!text.equals(""))
					return trimSentence(text, space);
			} else {
				if (!text.equals(""))
					return trimSentence(text, space);
			}

			// Fall back to reading the text views of the inflated content view
			String title = "";
			// This fallback is only reached when reflection found no text. It inflates and
			// reapplies contentView, reads the views android.R.id.title and android "text", and
			// returns the ticker plus the title unless the ticker already contains it. Ellipses
			// become spaces first. Any failure returns "".
			String body = "";
			RemoteViews contentView = notification.contentView;

			LayoutInflater layoutInflater = (LayoutInflater) NLService.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup resView = (ViewGroup) layoutInflater.inflate(
					contentView.getLayoutId(), null);
			contentView.reapply(NLService.context, resView);

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < resView.getChildCount(); i++) {
				if (resView.getChildAt(i) instanceof LinearLayout) {
					LinearLayout parent = (LinearLayout) resView
							.getChildAt(i);
					for (int k = 0; k < parent.getChildCount(); k++) {
						if (parent.getChildAt(k) instanceof TextView) {
							sb.append(
									((TextView) parent.getChildAt(k))
											.getText().toString())
									.append("\n");
						}
					}
				}
			}

			try {
				TextView titleView = null;
				TextView bodyView = null;

				titleView = (TextView) resView
						.findViewById(android.R.id.title);
				bodyView = (TextView) resView
						.findViewById(resView.getResources().getIdentifier("text", "id", "android"));

				title = titleView.getText().toString();
				body = bodyView.getText().toString();

				String msg = "";

				if (content == null)
					content = "";
				if (title == null)
					title = "";
				if (content.contains("…"))
					content = content.replace("…", " ");
				if (title.contains("…"))
					title = title.replace("…", " ");

				if (!content.contains(title))
					msg = content + title;
				else
					msg = content;
				Log.d("notify", msg);
				sb.append(content).append("\n");
				sb.append(title).append("\n");
				sb.append(body).append("\n");

				return msg;
			} catch (Exception ex) {
				ex.printStackTrace();
				return "";
			}
		} catch (Exception ex) {
			Log.d("notify", ex.getMessage());
		}
		return msgContent;
	}

	/**
	 * Skips the main notification only when both its id and its package match this app. Each
	 * enabled rule with a non-blank contain field is split on commas, and each trimmed token is
	 * tested as a substring. With contain "sale, promo", case-insensitive, the text "Big SALE
	 * today" matches "sale". Every matching token increments the rule's counter and saves it.
	 * Unmatched notifications are spoken, and the return value tells whether any token hit.
	 */
	public static boolean applyRules(StatusBarNotification sbn) {
		boolean res = false;

		if (sbn.getId() == R.string.service_started) {
			if (sbn.getPackageName().contains(
					"info.selmevia.android.notificationCenter")) {
				return false;
			}
		}

		boolean ruleChecked = false;
		String content = "";
		Rule rule = null;
		if (ruleStore == null)
			ruleStore = new RuleDatabase(context);
		rules = ruleStore.getAllRules();
		if (inflater == null)
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Log.d("notify", "Rule count:" + rules.size());

		for (Iterator it = rules.iterator(); it.hasNext();) {
			rule = (Rule) it.next();
			boolean caseSensitive = Rule.isNonZero(rule.isCaseSensitiveNum);
			boolean enabled = Rule.isNonZero(rule.isEnableNum);

			if (enabled)
				Log.d("notify", "Rule:" + rule.name + " (YES)");
			else
				Log.d("notify", "Rule:" + rule.name + " (NO)");

			if (!enabled || rule.contain.trim().equals(""))
				continue;

			if (!caseSensitive)
				rule.contain.toLowerCase(Locale.US);

			String[] tokens = rule.contain.split(",");
			ruleChecked = true;

			try {
				Notification notif = sbn.getNotification();
				// Text is re-extracted for every rule; content merges ticker and text for
				// speaking, keeping the text alone when it already contains the ticker.
				String text = extractText(notif, new Hashtable());
				try {
					if (notif.tickerText != null) {
						content = notif.tickerText.toString();
						if (!content.equals("") && !text.equals("")) {
							if (text.contains(content))
								content = text;
							else if (!content.contains(text))
								content += " " + text;
						} else {
							content = text;
						}
					} else {
						content = text;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					content = text;
					continue;
				}

				// A rule-checked notification without extractable text returns false at once and
				// is not spoken.
				if (text.equals(""))
					return false;

				for (String token : tokens) {
					token = token.trim();
					boolean matchFound = false;

					if (caseSensitive) {
						if (text.contains(token)) {
							matchFound = true;
						}
					} else {
						if (text.toLowerCase(Locale.US).contains(
								token.toLowerCase(Locale.US))) {
							matchFound = true;
						}
					}

					if (matchFound) {
						Log.d("notify", "hit:" + token);
						/* update counter */
						try {
							rule.counterNum++;
							ruleStore.updateRule(rule);
						} catch (Exception ex) {
						}

						res = true;
					}
				} // for each token
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// When no enabled rule was checked, content is still empty, so the fuller
		// extractNotificationText supplies the spoken text.
		if (!res) {
			if (!ruleChecked) {
				content = extractNotificationText(sbn);
			}
			speak(content, sbn.getPackageName(), false);
		}

		return res;
	}

	/**
	 * Entries are only parsed when the list contains a ';': "a;b;" yields {a, b}, while a lone "a"
	 * yields an empty table. Entries are stored untrimmed. A new table is swapped in, so readers
	 * see either the old set or the complete new one.
	 */
	public static void reloadWhitelist() {
		if (whitelistTable == null)
			return;
		try {
			Hashtable tmpTable = new Hashtable();

			if (showList.contains(";")) {
				String[] pkgArray = showList.split(";");
				for (String pkgName : pkgArray) {
					if (!pkgName.trim().equals("")) {
						tmpTable.put(pkgName, true);
					}
				}
			}
			whitelistTable = tmpTable;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses ttsList the same way as the other reload methods, into the table that speak consults.
	 */
	public static void reloadShowList() {
		if (showTable == null)
			return;
		try {
			Hashtable tmpTable = new Hashtable();

			if (ttsList.contains(";")) {
				String[] pkgArray = ttsList.split(";");
				for (String pkgName : pkgArray) {
					if (!pkgName.trim().equals("")) {
						tmpTable.put(pkgName, true);
					}
				}
			}
			showTable = tmpTable;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only non-ongoing notifications with a ticker are queued. The posted Notification object
	 * itself is changed: its icon becomes ic_stat_m, and the app name is appended once, so "New
	 * mail" gains the suffix while a ticker already ending in it is left alone.
	 */
	private void addToPending(StatusBarNotification sbn) {
		if (!sbn.isOngoing()) {
			Notification toShow = sbn.getNotification();
			if (toShow.tickerText != null) {
				toShow.icon = R.drawable.ic_stat_m;

				if (toShow.tickerText == null)
					toShow.tickerText = tickerSuffix;
				else {
					if (!toShow.tickerText.toString().endsWith(
							tickerSuffix))
						toShow.tickerText += tickerSuffix;
				}
				pendingNotifications.add(sbn);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because everything below, including buildNotification and sendCommand, reads
		// the static context.
		context = this;

		tickerSuffix = getString(R.string.app_name);

		// New layouts are used above SDK 20, and on SDK 20 only when the release string's first
		// character is not a digit.
		String ver_string = Build.VERSION.RELEASE.toString();
		String fstChar = String.valueOf(ver_string.charAt(0));
		if (Build.VERSION.SDK_INT > 20)
			newLayoutStyle = true;
		else if (Build.VERSION.SDK_INT == 20 && !fstChar.matches("-?\\d+(\\.\\d+)?"))
			newLayoutStyle = true;
		else
			newLayoutStyle = false;

		/* load shared pref */
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Each setting uses its current static value as the default, so absent keys keep the field
		// initialisers.
		iconIndicatorOn = getBooleanPref("bindicator", iconIndicatorOn);
		drawerEnabled = getBooleanPref("bdrawer", drawerEnabled);
		drawerUndoEnabled = getBooleanPref("bdrawerundo", drawerUndoEnabled);
		drawerForceClear = getBooleanPref("bdrawerforceclear", drawerForceClear);
		drawerBlacklistEnabled = getBooleanPref("bdrawerbl",
				drawerBlacklistEnabled);
		drawerWhitelistEnabled = getBooleanPref("bdrawerwl",
				drawerWhitelistEnabled);
		drawerConfigEnabled = getBooleanPref("bdrawerconfig",
				drawerConfigEnabled);

		iconStyleIndex = getIntPref("iconstyleindex", iconStyleIndex);
		iconType = getIntPref("icontypeindex", iconType);
		priorityIndex = getIntPref("priorityindex", priorityIndex);

		undoText = getStringPref("undotext", undoText);
		clearText = getStringPref("cleartext", clearText);
		whitelistText = getStringPref("wltext", whitelistText);
		blacklistText = getStringPref("bltext", blacklistText);
		configText = getStringPref("configtext", configText);

		hideList = getStringPref("hidelist", hideList);
		showList = getStringPref("showlist", showList);

		firstAccess = getBooleanPref("bfirstaccess", firstAccess);

		ttsNotifyEnabled = getBooleanPref("btts", ttsNotifyEnabled);

		ttsWifiOnly = getBooleanPref("bttswifi", ttsWifiOnly);

		ttsJackEnabled = getBooleanPref("bttsjack", ttsJackEnabled);

		ttsList = getStringPref("ttslist", ttsList);
		currentTtsName = getStringPref("currentttsname", currentTtsName);
		ttsSpeed = getIntPref("ttsspeednum", ttsSpeed);
		ttsPitch = getIntPref("ttspitchnum", ttsPitch);

		previewText = getStringPref("previewsampletext", previewText);

		readShortMessage = getBooleanPref("breadshortmessage", readShortMessage);

		// Must follow the preference loads, since the tables are parsed from hideList, showList
		// and ttsList.
		reloadBlacklist();
		reloadWhitelist();
		reloadShowList();

		if (!drawerEnabled) {
			sendCommand("hidemain");
		}

		/* screen on/off handler */
		screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, screenOnFilter);
		registerReceiver(screenReceiver, screenOffFilter);

		/* command receiver */
		commandReceiver = new CommandReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("info.selmevia.android.notificationCenter.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
		// From API 33 a dynamically registered receiver must declare whether it is exported; this
		// one is not, which matches the package-restricted broadcasts.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(commandReceiver, filter);

		/* battery receiver */
		try {
			registerReceiver(batteryReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		/* Form the notification for the statusbar */
		notification = buildNotification("", "");
		// The notification is built before startForeground so the service starts in the foreground
		// with the drawer as its notification.
		startForeground(R.string.service_started, notification);

		/* stacks */
		pendingNotifications = new Stack();
		removedNotifications = new Stack();

		updateDayOfMonth();
		/*
		 * daily alarm
		 */
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		/* start at 00:00:01 */
		Calendar tomorrow = Calendar.getInstance();
		Calendar now = Calendar.getInstance();

		// Targets 00:00:01 today. At 15:30 that time has passed, so one day is added and the first
		// alarm fires tomorrow at 00:00:01, then once per INTERVAL_DAY. RTC alarms do not wake the
		// device.
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 1);
		tomorrow.set(Calendar.MILLISECOND, 0);
		/* add 1 day to the time if it is already past */
		if (tomorrow.before(now)) {
			tomorrow.add(Calendar.DATE, 1);
		}

		Intent intent = new Intent(context, AlarmReceiver.class);

		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.setRepeating(AlarmManager.RTC, tomorrow.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, alarmIntent);

		// The engine is created ahead of time so that the first speak call finds tts set.
		initTts();

		// These broadcasts run after all receivers and the notification exist, and CommandReceiver
		// handles them in the order sent.
		sendCommand("firstback");
		sendCommand("applybacklist");
		sendCommand("applywhitelist");
		sendCommand("refreshbutton");
		sendCommand("updateicon");

		Log.d("notify", "NLService STARTED");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(commandReceiver);
		unregisterReceiver(screenReceiver);
		// Nulling tts makes any later speak call go through initTts instead of using a shut-down
		// engine.
		if (tts != null)
			tts.shutdown();
		tts = null;
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, hence the guard around the battery receiver registered in a try.
		try {
			if (batteryReceiver != null)
				unregisterReceiver(batteryReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void updateDayOfMonth() {
		dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The null check covers removals that arrive before onCreate creates the stacks; ongoing
	 * notifications are never recorded.
	 */
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		if (removedNotifications != null) {
			if (!sbn.isOngoing())
				removedNotifications.push(sbn);
		}

		if (iconIndicatorOn) {
			refreshNotificationView();
		}
	}

	/**
	 * Does nothing unless viewsChanged is set, then clears it so that later refreshes skip the
	 * five visibility updates.
	 */
	final void applyViewVisibility() {
		if (viewsChanged) {
			if (drawerUndoEnabled)
				remoteViews.setViewVisibility(R.id.button1, View.VISIBLE);
			else
				remoteViews.setViewVisibility(R.id.button1, View.GONE);

			if (drawerForceClear)
				remoteViews.setViewVisibility(R.id.button2, View.VISIBLE);
			else
				remoteViews.setViewVisibility(R.id.button2, View.GONE);

			if (drawerBlacklistEnabled)
				remoteViews.setViewVisibility(R.id.button3, View.VISIBLE);
			else
				remoteViews.setViewVisibility(R.id.button3, View.GONE);

			if (drawerWhitelistEnabled)
				remoteViews.setViewVisibility(R.id.button4, View.VISIBLE);
			else
				remoteViews.setViewVisibility(R.id.button4, View.GONE);

			if (drawerConfigEnabled)
				remoteViews.setViewVisibility(R.id.button5, View.VISIBLE);
			else
				remoteViews.setViewVisibility(R.id.button5, View.GONE);

			viewsChanged = false;
		}
	}

	public static synchronized void updateLastSpeakTime() {
		lastSpeakTime = new Date();
	}

	/**
	 * After this, refreshNotificationView takes its "not running" branch, sendCommand only logs,
	 * and hasOwnNotification and getActivePackages return their empty results.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		context = null;
		return super.onUnbind(intent);
	}

	/**
	 * If the stored value has another type, the getter throws ClassCastException; the default is
	 * then returned and written over the stored value. The int and string helpers below work the
	 * same way.
	 */
	private boolean getBooleanPref(String key, boolean defaultVal) {
		boolean result = false;
		try {
			result = prefs.getBoolean(key, defaultVal);
		} catch (Exception ex) {
			result = defaultVal;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, defaultVal);
			editor.commit();
		}
		return result;
	}

	private int getIntPref(String key, int defaultVal) {
		int result = 99;
		try {
			result = prefs.getInt(key, defaultVal);
		} catch (Exception ex) {
			result = defaultVal;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, defaultVal);
			editor.commit();
		}
		return result;
	}

	private String getStringPref(String key, String defaultVal) {
		String result;
		try {
			result = prefs.getString(key, defaultVal);
		} catch (Exception ex) {
			result = defaultVal;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, defaultVal);
			editor.commit();
		}
		return result;
	}

	/**
	 * Fills blacklistTable from hideList with the same ';' rule as the other reload methods: at
	 * least one ';' is needed for any entry.
	 */
	public static void reloadBlacklist() {
		if (blacklistTable == null)
			return;
		try {
			Hashtable tmpTable = new Hashtable();

			if (hideList.contains(";")) {
				String[] pkgArray = hideList.split(";");
				for (String pkgName : pkgArray) {
					if (!pkgName.trim().equals("")) {
						tmpTable.put(pkgName, true);
					}
				}
			}
			blacklistTable = tmpTable;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Collects each distinct package with an active notification, leaving out this app's two
	 * package names. The result is empty when context is null or reading fails.
	 */
	public static Hashtable getActivePackages() {
		Hashtable hash = new Hashtable();
		try {
			if (context != null) {
				StatusBarNotification[] notifications = ((NotificationListenerService) context)
						.getActiveNotifications();
				for (StatusBarNotification notification : notifications) {
					String item = notification.getPackageName();
					if (item.equals("info.selmevia.android.notificationCenter")
							|| item.equals("info.selmevia.android.notificationCenterPro")
							|| hash.containsKey(item))
						continue;
					hash.put(item, true);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("notif", "notifying null");
		}
		return hash;
	}
}
