/*
 * Tests whether an attribute value is numerically equal to a stored target Number, and gives null
 * rather than false when the value can't be compared.
 */
package com.optimizely.ab.config.audience.match;

import com.optimizely.ab.internal.AttributesUtil;

import javax.annotation.Nullable;

/*
 * Match a UserAttribute value to be equal to a target Number value.
 */
public class ExactNumberMatch extends AttributeMatch<Number> {

    Number value;

    protected ExactNumberMatch(Number value) {
        this.value = value;
    }

    @Nullable
    @Override
    public Boolean eval(final Object value) {
        try{
            if (AttributesUtil.isValidNumber(value)) {
                // Both sides are compared as doubles, so only the numeric value matters and not
                // the boxed type.
                return this.value.doubleValue() == castToValueType(value, this.value).doubleValue();
            }
            return null;
        }
        catch(Exception e) {
            // An exception from the cast or the conversion becomes null, the same result as an
            // invalid number.
            return null;
        }

    }
}
