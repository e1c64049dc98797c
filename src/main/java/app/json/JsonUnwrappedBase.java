package app.json;

import java.io.Serializable;

import config.FactoryConfig;
import naming.NameKey;

public abstract class JsonUnwrappedBase extends ModelFactory implements Serializable
{
	static {
		// Built once at class load for its side effect; the instance is not kept.
		new NameKey("@JsonUnwrapped");
	}

	protected JsonUnwrappedBase(FactoryConfig src)
	{
	}
}
