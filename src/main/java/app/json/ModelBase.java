package app.json;

public abstract class ModelBase
    extends com.fasterxml.jackson.databind.c_2
{
    /**
     * Both arguments go straight to the superclass; DefaultImpl shows the blueprints cache may be
     * null.
     */
    protected ModelBase(ModelFactory mutableConfig, BoundedCache blueprints)
    {
        super(mutableConfig, blueprints);
    }

    /**
     * Concrete implementation without a cache.
     */
    public final static class DefaultImpl extends ModelBase
    {
        /**
         * Always passes null for the cache.
         */
        public DefaultImpl(ModelFactory mutableConfig)
        {
            super(mutableConfig, null);
        }
    }

}
