/*
 * Adapts a ParsedResult to StreamWriter so FileCache can have the result write itself into the
 * cache output stream.
 */
package com.lanberen.hlplib.http;

import com.lanberen.hlplib.utils.StreamWriter;

import java.io.DataOutputStream;
import java.io.IOException;

final class WriteAdapter implements StreamWriter {
  final ParsedResult writer;

  WriteAdapter(ParsedResult writer) {
    this.writer = writer;
  }

  @Override
  public void write(DataOutputStream output) throws IOException {
    writer.writeTo(output);
  }
}
