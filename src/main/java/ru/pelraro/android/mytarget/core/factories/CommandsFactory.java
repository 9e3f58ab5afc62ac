/*
 * Builds the asynchronous commands for loading ads, storing ad data, sending logs and stats, and
 * loading images and videos, so callers receive an AsyncCommand without naming the concrete class.
 * The ad URL and the log endpoint come from Hosts, and a non-empty override field there replaces
 * the computed value.
 */
package ru.pelraro.android.mytarget.core.factories;

import android.content.Context;
import android.text.TextUtils;

import ru.pelraro.android.mytarget.core.AdParams;
import ru.pelraro.android.mytarget.core.async.commands.AsyncCommand;
import ru.pelraro.android.mytarget.core.async.commands.LoadAdCommand;
import ru.pelraro.android.mytarget.core.async.commands.LoadAppwallAdCommand;
import ru.pelraro.android.mytarget.core.async.commands.LoadImageCommand;
import ru.pelraro.android.mytarget.core.async.commands.LoadInstreamAdCommand;
import ru.pelraro.android.mytarget.core.async.commands.LoadVideoCommand;
import ru.pelraro.android.mytarget.core.async.commands.SendLogCommand;
import ru.pelraro.android.mytarget.core.async.commands.SendStatCommand;
import ru.pelraro.android.mytarget.core.async.commands.StoreAdDataCommand;
import ru.pelraro.android.mytarget.core.models.AdService;
import ru.pelraro.android.mytarget.core.net.Hosts;
import ru.pelraro.android.mytarget.core.utils.LoggerUtils;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class CommandsFactory {
   public static AsyncCommand getLoadAdCommand(AdParams adParams, Context context) {
      // The default URL is the ad host followed by the slot id and a slash, so slot 42 gives the
      // host string plus "42/". A non-empty Hosts.finalAdUrl replaces it for every slot.
      String mainUrl = new StringBuilder().append(Hosts.getAdHost()).append(adParams.getSlotId()).append("/").toString();
      String finalUrl = TextUtils.isEmpty(Hosts.finalAdUrl) ? mainUrl : Hosts.finalAdUrl;
      AdService adService = new AdService(finalUrl);
      // Formats "appwall" and "instreamads" get their own command types, and any other format,
      // null included, falls back to LoadAdCommand.
      return "appwall".equals(adParams.getFormat())?new LoadAppwallAdCommand(adService, adParams, context):("instreamads".equals(adParams.getFormat())?new LoadInstreamAdCommand(adService, adParams, context):new LoadAdCommand(adService, adParams, context));
   }

   public static AsyncCommand getStoreAdDataCommand(long currentTime, int slotId, String url, Context context) {
      return new StoreAdDataCommand(currentTime, slotId, url, context);
   }

   public static AsyncCommand getSendLogCommand(String tag, String message, int level, String scope, Throwable t, String packageName, Context context) {
      // Delegates with a null group id.
      return getSendLogCommand(tag, message, level, scope, t, null, packageName, context);
   }

   public static AsyncCommand getSendLogCommand(String tag, String message, int level, String scope, Throwable t, String groupId, String packageName, Context context) {
      // One timestamp feeds the message timestamp, the signature and the auth header, so all three
      // carry the same time.
      long time = System.currentTimeMillis();
      // A null tag becomes the throwable's class name, or an empty string when there is no
      // throwable either.
      tag = tag == null ?(t != null? t.getClass().getName():""):tag;
      String logString = LoggerUtils.buildMessage(tag, LoggerUtils.getTimestampString(time), message, level, scope, t, groupId, packageName, Hosts.getLoggerConfig());
      // The signature is computed over the built log string and the time with the logger config's
      // secret key, and the auth header pairs it with the public key.
      String signature = LoggerUtils.getSignature(logString, time, Hosts.getLoggerConfig().getSecretKey());
      String authString = LoggerUtils.buildAuthHeader(signature, time, Hosts.getLoggerConfig().getPublicKey());
      String sentryUrl = Hosts.getLoggerConfig().getSentryURL();
      // A non-empty Hosts.debugSentryUrl overrides the configured endpoint.
      sentryUrl = TextUtils.isEmpty(Hosts.debugSentryUrl)?sentryUrl:Hosts.debugSentryUrl;
      return new SendLogCommand(sentryUrl, authString, logString, context);
   }

   public static AsyncCommand getSendStatCommand(String url, Context context) {
      return new SendStatCommand(url, context);
   }

   public static AsyncCommand getLoadImageCommand(ImageData imageData, Context context) {
      return new LoadImageCommand(imageData, context);
   }

   public static AsyncCommand getLoadVideoCommand(String videoSource, Context context) {
      return new LoadVideoCommand(videoSource, context);
   }
}
