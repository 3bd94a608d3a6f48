/*
 * Checks a JSON encoder made by JsonEncoderBuilder: a Player with a registered encoder is written
 * as a JSON object of the fields its lambda adds, and a type with no registered encoder makes
 * encode throw an EncodingException that names the type.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonEncoderBuilderTest {
  static final class Player {
    final String name;
    final boolean active;
    final Date since;

    Player(String name, boolean active, Date since) {
      this.name = name;
      this.active = active;
      this.since = since;
    }
  }

  @Test
  public void registeredObjectIsWrittenWithItsValueEncodedFields() throws IOException {
    DataEncoder encoder =
        new JsonEncoderBuilder()
            .registerEncoder(
                Player.class,
                (player, ctx) -> {
                  ctx.add("name", player.name);
                  ctx.add("active", player.active);
                  ctx.add("since", player.since);
                  // The team field is null, and setIgnoreNullValues(true) leaves it out, so the
                  // expected object has three members.
                  ctx.add("team", null);
                })
            .setIgnoreNullValues(true)
            .build();
    StringWriter out = new StringWriter();

    encoder.encode(new Player("ann", true, new Date(0)), out);

    // Date(0) is the epoch, and it is written as a UTC ISO-8601 string with milliseconds.
    assertEquals(
        "{\"name\":\"ann\",\"active\":true,\"since\":\"1970-01-01T00:00:00.000Z\"}", out.toString());
  }

  @Test
  public void typeWithoutEncoderFailsNamingIt() throws IOException {
    try {
      new JsonEncoderBuilder().build().encode(new Player("ann", true, new Date(0)), new StringWriter());
      // Reached only if encode returned without throwing.
      fail();
    } catch (EncodingException e) {
      // The type is named with a dot before the nested class, not a dollar sign.
      assertTrue(e.getMessage().endsWith("json.JsonEncoderBuilderTest.Player"));
    }
  }
}
