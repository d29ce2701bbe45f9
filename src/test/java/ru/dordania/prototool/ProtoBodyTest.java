/*
 * Checks that the ProtoBody parser passes the raw request bytes through for the JSON and protobuf
 * content types and rejects any other type. It runs the parser's accumulator on a real Akka actor
 * system and waits at most ten seconds for each request.
 */
package ru.dordania.prototool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import akka.actor.ActorSystem;
import akka.stream.Materializer;
import akka.stream.javadsl.Source;
import akka.util.ByteString;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import play.Environment;
import play.api.OptionalSourceMapper;
import play.api.http.HttpConfiguration;
import play.http.JsonHttpErrorHandler;
import play.libs.F;
import play.mvc.Http;
import play.mvc.Result;

class ProtoBodyTest {

    @Test
    void acceptsTheJsonAndProtobufContentTypesOnly() throws Exception {
        ProtoBody parser = new ProtoBody(HttpConfiguration.createWithDefaults(),
            new JsonHttpErrorHandler(Environment.simple(), new OptionalSourceMapper(scala.Option.empty())), "bad body");
        ActorSystem system = ActorSystem.create("protobody");
        try {
            Materializer materializer = Materializer.matFromSystem(system);
            // The bytes include 0xff, so getting them back unchanged shows the accepted body is
            // passed through without being decoded.
            ByteString bytes = ByteString.fromArray(new byte[] {8, 78, 18, 0, (byte) 0xff});

            for (String type : new String[] {"application/json", "application/x-google-protobuf"}) {
                F.Either<Result, ByteString> accepted = parser.apply(new Http.RequestBuilder().method("POST")
                        .header("Content-Type", type).build())
                    .run(Source.single(bytes), materializer).toCompletableFuture().get(10, TimeUnit.SECONDS);
                assertEquals(bytes, accepted.right.orElseThrow(), type);
            }

            F.Either<Result, ByteString> other = parser.apply(new Http.RequestBuilder().method("POST")
                    .header("Content-Type", "text/plain").build())
                .run(Source.single(bytes), materializer).toCompletableFuture().get(10, TimeUnit.SECONDS);
            // A text/plain request is answered with status 415, Unsupported Media Type, on the
            // left side of the Either.
            assertEquals(415, other.left.orElseThrow().status());
        } finally {
            // Terminating in finally stops the actor system even when an assertion fails.
            system.terminate();
        }
    }
}
