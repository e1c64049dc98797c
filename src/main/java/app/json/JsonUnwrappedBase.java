/*
 * Abstract, serializable ModelFactory subclass whose protected constructor accepts a
 * DeserializerFactoryConfig; UnwrappedDefault passes one in.
 */
package app.json;

import java.io.Serializable;

import com.fasterxml.jackson.databind.cfg.DeserializerFactoryConfig;
import com.fasterxml.jackson.databind.PropertyName;

public abstract class JsonUnwrappedBase extends ModelFactory implements Serializable
{
	static {
		new PropertyName("@JsonUnwrapped");
	}

	protected JsonUnwrappedBase(DeserializerFactoryConfig src)
	{
	}
}
