/*
 * Keeps a float running sum over the time window. add returns the total of every value added
 * within the last timeDelta milliseconds.
 */
package com.lanberen.hlplib.utils;

public class IntegratorFloat extends Integrator {

    private float sum;

    public IntegratorFloat(long timeDelta) {
        super(timeDelta);
    }

    @Override
    protected FloatValue onCreateValue() {
        return new FloatValue();
    }

    @Override
    protected void onValueRemoved(Value value) {
        sum -= ((FloatValue) value).value;
    }

    public float add(float value) {
        FloatValue integratorValue = (FloatValue) addValue();
        integratorValue.value = value;
        // Expired values were already subtracted inside addValue, so the returned sum covers only
        // the current window plus this value.
        sum += value;
        return sum;
    }

    public static class FloatValue extends Integrator.Value {
        public float value;

        protected FloatValue() {
        }
    }

}
