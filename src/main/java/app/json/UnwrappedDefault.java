package app.json;

import config.FactoryConfig;

public class UnwrappedDefault extends JsonUnwrappedBase
{
	/**
	 * Shared instance built from a fresh FactoryConfig during class initialization.
	 */
	public final static UnwrappedDefault DEFAULT = new UnwrappedDefault(new FactoryConfig());

	public UnwrappedDefault(FactoryConfig src)
	{
		super(src);
	}

}
