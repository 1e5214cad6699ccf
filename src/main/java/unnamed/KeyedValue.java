package unnamed;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * A string value and what kind of value it holds.
 */
final class KeyedValue implements Keyed {
    private final String value;

    KeyedValue(String value) {
        this.value = value;
    }

    @Override
    public boolean isNumeric() {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            new BigDecimal(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public boolean isEmptyValue() {
        return TextUtils.isEmpty(value);
    }

    @Override
    public boolean isBoolean() {
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    }

    @Override
    public String getStringValue() {
        return value;
    }
}
