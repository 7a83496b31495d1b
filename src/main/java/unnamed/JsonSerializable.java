package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/** An object that writes itself into, and reads itself back from, a JSON object. */
public interface JsonSerializable {

    /** Adds this object's fields to the builder; true when written. */
    boolean writeJson(JsonObjectBuilder json);

    /** Sets this object's fields from the JSON object; true when everything was read. */
    boolean readJson(JsonObject json);
}
