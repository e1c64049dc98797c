package app.json;

/**
 * The base of the model factories: Jackson's deserializer factory as these copies use it, with
 * none of its members, since none of them is called.
 */
public abstract class ModelFactory {
}
