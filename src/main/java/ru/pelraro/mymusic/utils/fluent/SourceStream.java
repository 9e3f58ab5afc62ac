/*
 * Base for streams built on one upstream FluentStream held in source.
 */
package ru.pelraro.mymusic.utils.fluent;

abstract class SourceStream extends FluentStream {

    protected FluentStream source;

    public SourceStream(FluentStream source) {
        this.source = source;
    }
}
