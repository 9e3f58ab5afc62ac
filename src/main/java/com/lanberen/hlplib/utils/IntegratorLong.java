/*
 * Keeps a long running sum over the time window. add returns the total of every value added within
 * the last timeDelta milliseconds.
 */
package com.lanberen.hlplib.utils;

public class IntegratorLong extends Integrator {

    private long sum;

    public IntegratorLong(long timeDelta) {
        super(timeDelta);
    }

    @Override
    protected LongValue onCreateValue() {
        return new LongValue();
    }

    @Override
    protected void onValueRemoved(Value value) {
        sum -= ((LongValue) value).value;
    }

    public long add(long value) {
        LongValue integratorValue = (LongValue) addValue();
        integratorValue.value = value;
        // Expired values were subtracted during addValue before this addition.
        sum += value;
        return sum;
    }

    public static class LongValue extends Integrator.Value {
        public long value;

        protected LongValue() {
        }
    }

}
