package signalr;

import com.google.gson.JsonElement;

/**
 * One hub message: the invoked method name and its arguments as JSON elements, so a string
 * argument's toString() keeps its JSON quotes.
 */
public final class ChatEvent {
    private final String name;
    private final JsonElement[] arguments;

    public ChatEvent(String name, JsonElement[] arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public JsonElement[] getArguments() {
        return arguments;
    }
}
