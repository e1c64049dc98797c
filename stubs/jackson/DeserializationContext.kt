/*
 * Stand-in for the Jackson deserialization context that app/json's copied classes extend, under the
 * shortened name by which they call it. The served Jackson's own context takes its real factory and
 * cache, which these copies are not, so it can't be their base.
 */
package com.fasterxml.jackson.databind

import app.json.BoundedCache
import app.json.ModelFactory

abstract class c_2(protected val factory: ModelFactory?, protected val cache: BoundedCache?)
