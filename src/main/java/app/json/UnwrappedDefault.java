package app.json;

import com.fasterxml.jackson.databind.cfg.DeserializerFactoryConfig;

public class UnwrappedDefault extends JsonUnwrappedBase
{
	/**
	 * Shared instance built from a fresh DeserializerFactoryConfig during class initialization.
	 */
	public final static UnwrappedDefault DEFAULT = new UnwrappedDefault(new DeserializerFactoryConfig());

	public UnwrappedDefault(DeserializerFactoryConfig src)
	{
		super(src);
	}

}
