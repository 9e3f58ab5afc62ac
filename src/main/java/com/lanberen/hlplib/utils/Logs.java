/*
 * Wraps android.util.Log with a fixed tag and prefix, formatting every message through buildText.
 * Verbose and debug messages are written only while the debug flag is on, and that flag can be
 * changed after construction. Info, warning and error messages are always written.
 */
package com.lanberen.hlplib.utils;

import android.text.TextUtils;
import android.util.Log;

public final class Logs {
  private final String tag;
  private final String prefix;
  private boolean      debug;

  public Logs(final String tag, final String prefix) {
    this(tag, prefix, false);
  }

  public Logs(final String tag, final String prefix, final boolean debug) {
    this.tag = tag;
    this.prefix = prefix;
    this.debug = debug;
  }

  public boolean isDebug() {
    return this.debug;
  }

  public void setDebug(final boolean debug) {
    this.debug = debug;
  }

  /**
   * Skipped entirely while debug is off, so no string is built and an odd params count does not
   * throw.
   */
  public void v(final String text, final Object... params) {
    if (this.debug) {
      Log.v(this.tag, this.makeString(text, params));
    }
  }

  public void d(final String text, final Object... params) {
    if (this.debug) {
      Log.d(this.tag, this.makeString(text, params));
    }
  }

  public void i(final String text, final Object... params) {
    Log.i(this.tag, this.makeString(text, params));
  }

  public void w(final String text, final Object... params) {
    Log.w(this.tag, this.makeString(text, params));
  }

  public void e(final String text, final Object... params) {
    Log.e(this.tag, this.makeString(text, params));
  }

  private String makeString(final String text, final Object... params) {
    return buildText(this.prefix, text, params);
  }

  /**
   * Builds "(context) msg: k1=v1, k2=v2" from key/value pairs. An empty context or msg drops its
   * part and separator: context "Net", no msg and objects ("id", 5) give "(Net) id=5".
   */
  public static String buildText(final String context, final String msg,
      final Object... objects) {
    final boolean noContext = TextUtils.isEmpty(context);
    final boolean noMsg = TextUtils.isEmpty(msg);

    final StringBuilder sb = new StringBuilder();

    if (!noContext) {
      sb.append('(').append(context).append(')');
    }

    if (!noMsg) {
      if (!noContext) {
        sb.append(' ');
      }
      sb.append(msg);
    }

    if (objects.length > 0) {
      // Pairs must be complete, so an odd count fails the whole call.
      if (objects.length % 2 != 0) {
        throw new RuntimeException("Number of parameters must be even");
      }

      if (!noMsg) {
        sb.append(": ");
      } else if (!noContext) {
        sb.append(' ');
      }

      for (int i = 0; i < objects.length; i += 2) {
        sb.append(objects[i]);
        sb.append('=');
        sb.append(objects[i + 1]);
        if (i < objects.length - 2) {
          sb.append(", ");
        }
      }
    }

    return sb.toString();
  }
}
