package app.json;

public abstract class ModelBase
    extends com.fasterxml.jackson.databind.c_2
{
    /**
     * Both arguments go straight to the superclass; DefaultImpl shows the cache may be
     * null.
     */
    protected ModelBase(ModelFactory factory, BoundedCache cache)
    {
        super(factory, cache);
    }

    /**
     * Concrete implementation without a cache.
     */
    public final static class DefaultImpl extends ModelBase
    {
        /**
         * Always passes null for the cache.
         */
        public DefaultImpl(ModelFactory factory)
        {
            super(factory, null);
        }
    }

}
