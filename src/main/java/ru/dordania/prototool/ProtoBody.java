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

/**
 * Body parser that buffers the raw request bytes unchanged for protobuf decoding.
 */
@Singleton
public class ProtoBody extends BodyParser.BufferingBodyParser<ByteString> {
	private final HttpErrorHandler errorHandler;

	@Inject
	protected ProtoBody(HttpConfiguration httpConfiguration, HttpErrorHandler errorHandler,
	String errorMessage) {
		super(httpConfiguration, errorHandler, errorMessage);
		this.errorHandler = errorHandler;
	}

	@Override
	protected ByteString parse(Http.RequestHeader request, ByteString bytes) {
		// No decoding: the buffered bytes are the parsed body.
		return bytes;
	}

	@Override
	public Accumulator<ByteString, F.Either<Result, ByteString>> apply(Http.RequestHeader request) {
		// Only a content type equal to application/json, ignoring case, is accepted, though the
		// error text names the protobuf type.
		return BodyParsers.validateContentType(errorHandler, request, "Expected application/x-google-protobuf",
				ct -> ct.equalsIgnoreCase("application/json"),
				header -> super.apply(header));
	}
}
