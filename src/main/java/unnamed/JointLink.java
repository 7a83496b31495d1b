package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/** One link of a joint chain: the joint it leaves from and the joint it reaches. */
public class JointLink implements JsonSerializable {
    private static final String FROM_KEY = "from";
    private static final String TO_KEY = "to";

    private int from = -1;
    private int to = -1;

    public JointLink() {
    }

    public JointLink(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    @Override
    public boolean writeJson(JsonObjectBuilder json) {
        json.add(FROM_KEY, from);
        json.add(TO_KEY, to);
        return true;
    }

    @Override
    public boolean readJson(JsonObject json) {
        from = json.getInt(FROM_KEY, -1);
        to = json.getInt(TO_KEY, -1);
        return json.containsKey(FROM_KEY) && json.containsKey(TO_KEY);
    }
}
