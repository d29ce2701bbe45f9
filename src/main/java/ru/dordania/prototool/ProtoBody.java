/*
 * Play body parser that buffers the whole request body and hands back the raw bytes unchanged,
 * after checking the content type. apply validates the header first and only then delegates to the
 * buffering parser, which is built from the constructor's configuration, error handler and
 * message.
 */
package ru.dordania.prototool;

import akka.util.ByteString;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import play.api.http.HttpConfiguration;
import play.http.HttpErrorHandler;
import play.libs.F;
import play.libs.streams.Accumulator;
import play.mvc.BodyParser;
import play.mvc.BodyParsers;
import play.mvc.Http;
import play.mvc.Result;

@Singleton
public class ProtoBody extends BodyParser.BufferingBodyParser<ByteString> {
	/**
	 * Kept for validateContentType, which reports an unaccepted content type through it before the
	 * body is buffered.
	 */
	private final HttpErrorHandler errorHandler;

	@Inject
	protected ProtoBody(HttpConfiguration httpConfiguration, HttpErrorHandler errorHandler,
	String errorMessage) {
		super(httpConfiguration, errorHandler, errorMessage);
		this.errorHandler = errorHandler;
	}

	@Override
	protected ByteString parse(Http.RequestHeader request, ByteString bytes) {
		// No decoding: the buffered bytes are the parse result.
		return bytes;
	}

	@Override
	public Accumulator<ByteString, F.Either<Result, ByteString>> apply(Http.RequestHeader request) {
		// The protobuf content type and application/json, ignoring case, are accepted; proto
		// gateways send either.
		return BodyParsers.validateContentType(errorHandler, request, "Expected application/x-google-protobuf",
				ct -> ct.equalsIgnoreCase("application/json") || ct.equalsIgnoreCase("application/x-google-protobuf"),
				header -> super.apply(header));
	}
}
