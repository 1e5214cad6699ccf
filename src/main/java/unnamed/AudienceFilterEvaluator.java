/*
 * Evaluates filters loaded from store() for one app against a batch of events and user properties,
 * and turns the outcomes into per-filter-id result records that are written back to the store.
 * computeResults drives the work: it seeds per-id truth and completion bit sets from stored
 * results, runs each event's filters through evaluateFilter and each property's filters through
 * inline checks, then rebuilds and persists the bit sets. The static helpers form a chain:
 * evaluateLong, evaluateDouble and evaluateNumericString all end in evaluateNumeric, while strings
 * also go to evaluateStringMatch. Across all of them a null result means the filter could not be
 * evaluated, and computeResults treats that as a failure of the whole filter id.
 */
package unnamed;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.google.android.gms.common.internal.zzac;
import com.google.android.gms.internal.zzatx;
import com.google.android.gms.internal.zzaue;
import com.google.android.gms.internal.zzaut;
import com.google.android.gms.internal.zzauu;
import com.google.android.gms.internal.zzauw;

import app.crash.NativeBridge;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Helper class to compute and evaluate measurement filters.
 */
public final class AudienceFilterEvaluator extends MeasurementBase {

    public AudienceFilterEvaluator(zzaue measurement) {
        super(measurement);
    }

    /**
     * Math.ulp(number) becomes the EQUAL_TO tolerance, so 1.0 matches an expected 1.0 within just
     * under 4.44e-16 on either side (twice the ulp of about 2.22e-16, exclusive). new
     * BigDecimal(double) throws NumberFormatException for NaN and infinities, which becomes a
     * null, unevaluable result.
     */
    private static Boolean evaluateDouble(double number, zzauu.zzd numericFilter) {
        try {
            return evaluateNumeric(new BigDecimal(number), numericFilter, Math.ulp(number));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Long values compare exactly: a zero tolerance makes EQUAL_TO use compareTo == 0, which
     * ignores scale, so 5 equals an expected "5.0".
     */
    private static Boolean evaluateLong(long number, zzauu.zzd numericFilter) {
        try {
            return evaluateNumeric(new BigDecimal(number), numericFilter, 0.0);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns true when the numeric test in e on eventCount and every criterion in c pass (also
     * when c is empty), false at the first failing criterion or one whose property is absent from
     * the event, and null when filter or event data is malformed, which lets computeResults mark
     * the whole filter id failed.
     */
    private Boolean evaluateFilter(zzauu.zzb filter, zzauw.zzb event, long eventCount) {
        // computeResults passes a count that already includes the current event, so a greater-than
        // 2 test here passes from the event's third stored occurrence on.
        if (filter.e != null) {
            Boolean result = evaluateLong(eventCount, filter.e);
            if (result == null) return null;
            if (!result) return false;
        }
        // Only parameters named by a criterion are copied below; a criterion with an empty name
        // makes the filter unevaluable before any value is looked at.
        Set<String> allPropertyNames = new HashSet();
        for (zzauu.zzc c : filter.c) {
            if (TextUtils.isEmpty(c.d)) {
                log().c.a(NativeBridge.lookupString(4401), event.b);
                return null;
            }
            allPropertyNames.add(c.d);
        }
        // Each wanted parameter's value is the first non-null of c, e and b, checked in that
        // order; a wanted parameter with all three null returns null. A name repeated in the event
        // keeps its last value.
        Map<String, Object> propertyValues = new ArrayMap();
        for (zzauw.zzc p : event.a) {
            if (allPropertyNames.contains(p.a)) {
                if (p.c != null) {
                    propertyValues.put(p.a, p.c);
                } else if (p.e != null) {
                    propertyValues.put(p.a, p.e);
                } else if (p.b != null) {
                    propertyValues.put(p.a, p.b);
                } else {
                    log().c.a(NativeBridge.lookupString(4402), event.b, p.a);
                    return null;
                }
            }
        }
        for (zzauu.zzc filterCriterion : filter.c) {
            // Only a c of Boolean.TRUE inverts the test; null or FALSE leaves it as is.
            boolean isNegated = Boolean.TRUE.equals(filterCriterion.c);
            String param = filterCriterion.d;
            if (TextUtils.isEmpty(param)) {
                log().c.a(NativeBridge.lookupString(4403), event.b);
                return null;
            }
            Object value = propertyValues.get(param);
            if (value instanceof Long) {
                if (filterCriterion.b == null) {
                    log().c.a(NativeBridge.lookupString(4404), event.b, param);
                    return null;
                }
                Boolean success = evaluateLong(((Long) value).longValue(), filterCriterion.b);
                if (success == null) return null;
                // !success ^ isNegated is true when the outcome disagrees with the wanted
                // polarity: success false without negation, or success true with negation; either
                // rejects the filter.
                if (!success ^ isNegated) return false;
            } else if (value instanceof Double) {
                if (filterCriterion.b == null) {
                    log().c.a(NativeBridge.lookupString(4405), event.b, param);
                    return null;
                }
                Boolean success = evaluateDouble(((Double) value).doubleValue(), filterCriterion.b);
                if (success == null) return null;
                if (!success ^ isNegated) return false;
            } else if (value instanceof String) {
                Boolean success;
                if (filterCriterion.a != null) {
                    success = evaluateStringMatch((String) value, filterCriterion.a);
                } else if (filterCriterion.b != null) {
                    // A string compared with a numeric filter is parsed only when zzaut.i accepts
                    // it; otherwise the filter cannot be evaluated.
                    if (zzaut.i((String) value)) {
                        success = evaluateNumericString((String) value, filterCriterion.b);
                    } else {
                        log().c.a(NativeBridge.lookupString(4406), event.b, param);
                        return null;
                    }
                } else {
                    log().c.a(NativeBridge.lookupString(4407), event.b, param);
                    return null;
                }
                if (success == null) return null;
                if (!success ^ isNegated) return false;
            } else if (value == null) {
                // A parameter missing from the event is a plain mismatch (false), not an
                // evaluation failure, so the filter id is not marked failed.
                log().g.a(NativeBridge.lookupString(4408), event.b, param);
                return false;
            } else {
                // Values that are not Long, Double or String cannot be evaluated.
                log().c.a(NativeBridge.lookupString(4409), event.b, param);
                return null;
            }
        }
        return true;
    }

    /**
     * Keeps null as null, so negation never turns an unevaluable result into a match.
     */
    private static Boolean negateResult(Boolean result, boolean negateResult) {
        if (result == null) {
            return null;
        } else {
            return negateResult ^ result;
        }
    }

    /**
     * Returns null when zzaut.i rejects the string or BigDecimal parsing throws; zero tolerance
     * means "3.0" equals an expected 3.
     */
    private static Boolean evaluateNumericString(String value, zzauu.zzd filterNumber) {
        Boolean result = null;
        if (zzaut.i(value)) {
            try {
                BigDecimal bigDecimal = new BigDecimal(value);
                result = evaluateNumeric(bigDecimal, filterNumber, 0.0);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * Compares a string with a string filter whose a picks one of the string match types. Returns
     * null when the value, the match type or the needed operand (b for most types, a non-empty d
     * for IN_LIST) is missing, or when a regular expression fails to compile.
     */
    private static Boolean evaluateStringMatch(String localValue, zzauu.zzf filterValue) {
        zzac.a(filterValue);
        if (localValue == null
                || filterValue.a == null
                || filterValue.a.intValue() == MATCH_TYPE_UNKNOWN) {
            return null;
        }
        if (filterValue.a.intValue() == MATCH_TYPE_IN_LIST) {
            if (filterValue.d == null || filterValue.d.length == 0) {
                return null;
            }
        } else {
            if (filterValue.b == null) {
                return null;
            }
        }
        int matchType = filterValue.a.intValue();
        // Matching is case-insensitive unless c is Boolean.TRUE.
        boolean caseSensitive = filterValue.c != null && filterValue.c;
        // For case-insensitive BEGINS_WITH, ENDS_WITH, PARTIAL and EXACTLY, both sides are
        // upper-cased with Locale.ENGLISH so the device locale has no effect; "Abc" BEGINS_WITH
        // "ab" becomes "ABC".startsWith("AB"), true. REGEXP keeps its pattern text and IN_LIST
        // uses d instead of b.
        String expectedValue =
                (!caseSensitive && matchType != MATCH_TYPE_REGEXP && matchType != MATCH_TYPE_IN_LIST)
                        ? filterValue.b.toUpperCase(Locale.ENGLISH)
                        : filterValue.b;
        List<String> valueList;
        if (filterValue.d == null) {
            valueList = null;
        } else if (caseSensitive) {
            valueList = Arrays.asList(filterValue.d);
        } else {
            // Case-insensitive lists are upper-cased into a new list to line up with the
            // upper-cased local value.
            valueList = new ArrayList<String>();
            for (String value : filterValue.d) {
                valueList.add(value.toUpperCase(Locale.ENGLISH));
            }
        }
        String regExpValue = matchType == MATCH_TYPE_REGEXP ? expectedValue : null;
        if (localValue == null
                || (matchType == MATCH_TYPE_IN_LIST
                        ? (valueList == null || valueList.size() == 0)
                        : expectedValue == null)) {
            return null;
        } else {
            if (!caseSensitive && matchType != MATCH_TYPE_REGEXP) {
                localValue = localValue.toUpperCase(Locale.ENGLISH);
            }
            switch (matchType) {
                case MATCH_TYPE_REGEXP:
                    try {
                        // Case-insensitive patterns use flags instead of upper-casing, and
                        // matches() needs the whole value to match, so pattern "b" does not match
                        // "abc".
                        Pattern pattern =
                                Pattern.compile(
                                        regExpValue,
                                        caseSensitive
                                                ? 0 /* no flags */
                                                : (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
                        return pattern.matcher(localValue).matches();
                    } catch (PatternSyntaxException e) {
                        return null;
                    }
                case MATCH_TYPE_BEGINS_WITH:
                    return localValue.startsWith(expectedValue);
                case MATCH_TYPE_ENDS_WITH:
                    return localValue.endsWith(expectedValue);
                case MATCH_TYPE_PARTIAL:
                    return localValue.contains(expectedValue);
                case MATCH_TYPE_EXACTLY:
                    return localValue.equals(expectedValue);
                case MATCH_TYPE_IN_LIST:
                    // contains uses equals, so IN_LIST needs an exact whole-value hit after any
                    // upper-casing.
                    return valueList.contains(localValue);
                default:
                    return null;
            }
        }
    }

    // Match type 0: no comparison set.
    private static final int MATCH_TYPE_UNKNOWN = 0;

    // Numeric comparison types.
    private static final int MATCH_TYPE_LESS_THAN = 1;

    private static final int MATCH_TYPE_GREATER_THAN = 2;

    private static final int MATCH_TYPE_EQUAL_TO = 3;

    private static final int MATCH_TYPE_BETWEEN = 4;

    // String match types.
    private static final int MATCH_TYPE_REGEXP = 1;

    /**
     * The string constants reuse 1 to 4 from the numeric ones; evaluateStringMatch and
     * evaluateNumeric each switch only on their own set.
     */
    private static final int MATCH_TYPE_BEGINS_WITH = 2;

    private static final int MATCH_TYPE_ENDS_WITH = 3;

    private static final int MATCH_TYPE_PARTIAL = 4;

    private static final int MATCH_TYPE_EXACTLY = 5;

    private static final int MATCH_TYPE_IN_LIST = 6;

    /**
     * a picks the comparison, c holds the single operand as a string, and d and e hold the BETWEEN
     * bounds. Operands are parsed only after zzaut.i accepts them; any missing or rejected operand
     * returns null. epsilon affects EQUAL_TO only.
     */
    private static Boolean evaluateNumeric(
            BigDecimal localValue, zzauu.zzd filterValue, double epsilon) {
        zzac.a(filterValue);
        if (filterValue.a == null || filterValue.a.intValue() == MATCH_TYPE_UNKNOWN) {
            return null;
        }
        // BETWEEN needs both bounds; every other type needs c.
        if (filterValue.a.intValue() == MATCH_TYPE_BETWEEN) {
            if (filterValue.d == null || filterValue.e == null) {
                return null;
            }
        } else {
            if (filterValue.c == null) {
                return null;
            }
        }
        int matchType = filterValue.a.intValue();
        BigDecimal expectedValue = null;
        BigDecimal expectedMinValue = null;
        BigDecimal expectedMaxValue = null;
        if (filterValue.a.intValue() == MATCH_TYPE_BETWEEN) {
            if (!zzaut.i(filterValue.d) || !zzaut.i(filterValue.e)) {
                return null;
            }
            try {
                expectedMinValue = new BigDecimal(filterValue.d);
                expectedMaxValue = new BigDecimal(filterValue.e);
                expectedValue = null;
            } catch (NumberFormatException e) {
                // Not expected after the numeric string check above, but return null just in case.
                return null;
            }
        } else {
            if (!zzaut.i(filterValue.c)) {
                return null;
            }
            try {
                expectedValue = new BigDecimal(filterValue.c);
                expectedMinValue = null;
                expectedMaxValue = null;
            } catch (NumberFormatException e) {
                // Not expected after the numeric string check above, but return null just in case.
                return null;
            }
        }
        if (matchType == MATCH_TYPE_BETWEEN) {
            if (expectedMinValue == null) {
                return null;
            }
        } else {
            if (expectedValue == null) {
                return null;
            }
        }
        switch (matchType) {
            case MATCH_TYPE_LESS_THAN:
                // BigDecimal.compareTo returns only -1, 0 or 1, so these == tests are plain
                // less-than and greater-than checks.
                return localValue.compareTo(expectedValue) == -1;
            case MATCH_TYPE_GREATER_THAN:
                return localValue.compareTo(expectedValue) == 1;
            case MATCH_TYPE_EQUAL_TO:
                // With a tolerance the test is strict on both sides: expected 10 with epsilon 0.5
                // matches values above 9 and below 11, but not 9 or 11 themselves.
                return epsilon != 0
                        ? localValue.compareTo(
                                        expectedValue.subtract(
                                                new BigDecimal(epsilon).multiply(new BigDecimal(2))))
                                        == 1
                                && localValue.compareTo(
                                                expectedValue.add(
                                                        new BigDecimal(epsilon)
                                                                .multiply(new BigDecimal(2))))
                                        == -1
                        : localValue.compareTo(expectedValue) == 0;
            // Inclusive at both ends: with bounds "1" and "10", both 1 and 10 match and 10.5 does
            // not.
            case MATCH_TYPE_BETWEEN:
                return localValue.compareTo(expectedMinValue) != -1
                        && localValue.compareTo(expectedMaxValue) != 1;
            default:
                return null;
        }
    }

    @Override
    protected final void onInitialize() {}

    /**
     * Evaluates the given list of filters and returns filter results for the given list of filters
     *
     * @param appId app whose stored filters are evaluated
     * @param events events to be matched against the list of filters
     * @param properties user properties to be matched against the list of filters
     * @return array of results for each of the filters in the filter list
     */
    public final zzauw.zza[] computeResults(
            String appId, zzauw.zzb[] events, zzauw.zzg[] properties) {
        zzac.a(appId);

        // failedFilterIds holds ids with an unevaluable filter; they are skipped for the rest of
        // the call and left out of the returned array. The three maps are keyed by filter id and
        // gain entries together, so each id in them has a result, a truth set and a completion
        // set.
        Set<Integer> failedFilterIds = new HashSet();
        Map<Integer, zzauw.zza> eventResultAggregator = new ArrayMap();
        Map<Integer, BitSet> eventTruthAggregator = new ArrayMap();
        Map<Integer, BitSet> eventCompletionAggregator = new ArrayMap();
        Map<Integer, zzauw.zzf> storedResults = store().getFilterResults(appId);
        if (storedResults != null) {
            for (int filterId : storedResults.keySet()) {
                zzauw.zzf storedResult = storedResults.get(filterId);
                BitSet filterTruth = eventTruthAggregator.get(filterId);
                BitSet filterCompletion = eventCompletionAggregator.get(filterId);

                if (filterTruth == null) {
                    filterTruth = new BitSet();
                    eventTruthAggregator.put(filterId, filterTruth);
                    filterCompletion = new BitSet();
                    eventCompletionAggregator.put(filterId, filterCompletion);
                }

                // Long.SIZE is 64, so a stored a of two longs spans positions 0 to 127. Each
                // position zzaut.a reports for a is marked complete, and also true when reported
                // for b; others stay out of both sets.
                for (int i = 0; i < storedResult.a.length * Long.SIZE; i++) {
                    if (zzaut.a(storedResult.a, i)) {
                        log().g.a(NativeBridge.lookupString(4410), filterId, i);
                        filterCompletion.set(i);
                        if (zzaut.a(storedResult.b, i)) {
                            filterTruth.set(i);
                        }
                    }
                }

                // Ids seeded from storage get d false and keep the stored record in c, while ids
                // first met in this call get d true below; b is rebuilt again at the end.
                zzauw.zza filterResult = new zzauw.zza();
                eventResultAggregator.put(filterId, filterResult);
                filterResult.d = false;
                filterResult.c = storedResult;

                filterResult.b = new zzauw.zzf();
                filterResult.b.b = zzaut.a(filterTruth);
                filterResult.b.a = zzaut.a(filterCompletion);
            }
        }
        if (events != null) {
            Map<String, Map<Integer, List<zzauu.zzb>>> eventFilters = new ArrayMap();

            for (zzauw.zzb event : events) {
                // The count is incremented and written back before any filter runs, so
                // evaluateFilter sees a count including this event; a name with no stored counts
                // starts at 1 with the event's c as timestamp.
                EventCount eventCount = store().getEventCount(appId, event.b);
                if (eventCount == null) {
                    // No stored counts for this event yet.
                    log().c.a(NativeBridge.lookupString(4411), zzatx.a(appId), event.b);
                    eventCount = new EventCount(appId, event.b, 1, 1, event.c);
                } else {
                    eventCount = eventCount.copyIncremented();
                }

                store().putEventCount(eventCount);
                long count = eventCount.count;
                // Filters are loaded once per event name per call and cached; an absent entry
                // becomes an empty map so the store is not queried again for that name.
                Map<Integer, List<zzauu.zzb>> eventFiltersForEvent = eventFilters.get(event.b);
                if (eventFiltersForEvent == null) {
                    eventFiltersForEvent = store().getEventFilters(appId, event.b);

                    if (eventFiltersForEvent == null) {
                        eventFiltersForEvent = new ArrayMap<Integer, List<zzauu.zzb>>();
                    }
                    eventFilters.put(event.b, eventFiltersForEvent);
                }

                for (Integer filterId : eventFiltersForEvent.keySet()) {
                    // Once an id has failed, later events skip it entirely.
                    if (failedFilterIds.contains(filterId)) {
                        log().g.a(NativeBridge.lookupString(4412), filterId);
                        continue;
                    }

                    zzauw.zza filterResult = eventResultAggregator.get(filterId);
                    BitSet filterTruth = eventTruthAggregator.get(filterId);
                    BitSet filterCompletion = eventCompletionAggregator.get(filterId);

                    if (filterResult == null) {
                        filterResult = new zzauw.zza();
                        eventResultAggregator.put(filterId, filterResult);
                        filterResult.d = true;
                        filterTruth = new BitSet();
                        eventTruthAggregator.put(filterId, filterTruth);
                        filterCompletion = new BitSet();
                        eventCompletionAggregator.put(filterId, filterCompletion);
                    }

                    for (zzauu.zzb filter : eventFiltersForEvent.get(filterId)) {
                        if (log().a(Log.VERBOSE)) {
                            log().g.a(NativeBridge.lookupString(4413), filterId, filter.a, filter.b);
                            log().g.a(NativeBridge.lookupString(4414), zzaut.a(filter));
                        }
                        // filter.a is used as the bit position; null or above 256 skips only this
                        // filter, unlike the property loop, which fails the whole id.
                        if (filter.a == null || filter.a.intValue() > 256) {
                            log().c.a(NativeBridge.lookupString(4415), zzatx.a(appId), String.valueOf(filter.a));
                            continue;
                        }

                        // A position already true is not re-evaluated, so a match from storage or
                        // an earlier event in this batch is never cleared.
                        if (filterTruth.get(filter.a.intValue())) {
                            log().g.a(
                                    NativeBridge.lookupString(4416),
                                    filterId,
                                    filter.a);
                            continue;
                        }

                        Boolean evaluationResult = evaluateFilter(filter, event, count);
                        log().g.a(
                                NativeBridge.lookupString(4417),
                                evaluationResult == null
                                        ? NativeBridge.lookupString(4418)
                                        : evaluationResult);

                        // Other filters in the same list are still evaluated, but the failed id is
                        // dropped from the output and not written back.
                        if (evaluationResult == null) {
                            failedFilterIds.add(filterId);
                            continue;
                        }

                        // Completion is set for every evaluated filter and truth only for a match,
                        // so completion without truth records a checked position that did not
                        // match.
                        filterCompletion.set(filter.a.intValue());
                        if (evaluationResult) {
                            filterTruth.set(filter.a.intValue());
                        }
                    }
                }
            }
        }
        if (properties != null) {
            Map<String, Map<Integer, List<zzauu.zze>>> userPropertyFilters = new ArrayMap();
            for (zzauw.zzg userProperty : properties) {
                // Property filters are cached per property name the same way as event filters.
                Map<Integer, List<zzauu.zze>> filters = userPropertyFilters.get(userProperty.b);
                if (filters == null) {
                    filters = store().getPropertyFilters(appId, userProperty.b);
                    if (filters == null) {
                        filters = new ArrayMap<Integer, List<zzauu.zze>>();
                    }
                    userPropertyFilters.put(userProperty.b, filters);
                }

                for (Integer filterId : filters.keySet()) {
                    if (failedFilterIds.contains(filterId)) {
                        log().g.a(NativeBridge.lookupString(4419), filterId);
                        continue;
                    }

                    zzauw.zza filterResult = eventResultAggregator.get(filterId);
                    BitSet filterTruth = eventTruthAggregator.get(filterId);
                    BitSet filterCompletion = eventCompletionAggregator.get(filterId);

                    if (filterResult == null) {
                        filterResult = new zzauw.zza();
                        eventResultAggregator.put(filterId, filterResult);
                        filterResult.d = true;
                        filterTruth = new BitSet();
                        eventTruthAggregator.put(filterId, filterTruth);
                        filterCompletion = new BitSet();
                        eventCompletionAggregator.put(filterId, filterCompletion);
                    }

                    for (zzauu.zze filter : filters.get(filterId)) {
                        if (log().a(Log.VERBOSE)) {
                            log().g.a(NativeBridge.lookupString(4420), filterId, filter.a, filter.b);
                            log().g.a(NativeBridge.lookupString(4421), zzaut.a(filter));
                        }

                        // Here an invalid position fails the whole id and stops its remaining
                        // filters.
                        if (filter.a == null || filter.a.intValue() > 256) {
                            log().c.a(NativeBridge.lookupString(4422), zzatx.a(appId), String.valueOf(filter.a));
                            failedFilterIds.add(filterId);
                            break;
                        }

                        if (filterTruth.get(filter.a.intValue())) {
                            log().g.a(
                                    NativeBridge.lookupString(4423),
                                    filterId,
                                    filter.a);
                            continue;
                        }

                        // The value comes from d (passed as a long), f (as a double) or c (as a
                        // string), in that order; a missing criterion or criterion part leaves
                        // match null and fails the id.
                        zzauu.zzc filterCriterion = filter.c;
                        Boolean match = null;

                        if (filterCriterion == null) {
                            log().c.a(NativeBridge.lookupString(4424), userProperty.b);
                        } else {
                            boolean isNegated = Boolean.TRUE.equals(filterCriterion.c);
                            if (userProperty.d != null) {
                                if (filterCriterion.b == null) {
                                    log().c.a(NativeBridge.lookupString(4427), userProperty.b);
                                } else {
                                    match =
                                            negateResult(
                                                    evaluateLong(userProperty.d, filterCriterion.b),
                                                    isNegated);
                                }
                            } else if (userProperty.f != null) {
                                if (filterCriterion.b == null) {
                                    log().c.a(NativeBridge.lookupString(4428), userProperty.b);
                                } else {
                                    match =
                                            negateResult(
                                                    evaluateDouble(userProperty.f, filterCriterion.b),
                                                    isNegated);
                                }
                            } else if (userProperty.c != null) {
                                if (filterCriterion.a != null) {
                                    match =
                                            negateResult(
                                                    evaluateStringMatch(
                                                            userProperty.c, filterCriterion.a),
                                                    isNegated);
                                } else if (filterCriterion.b == null) {
                                    log().c.a(NativeBridge.lookupString(4429), userProperty.b);
                                } else {
                                    // A string tested against a numeric criterion is parsed only
                                    // when zzaut.i accepts it.
                                    if (zzaut.i(userProperty.c)) {
                                        match =
                                                negateResult(
                                                        evaluateNumericString(
                                                                userProperty.c, filterCriterion.b),
                                                        isNegated);
                                    } else {
                                        log().c.a(NativeBridge.lookupString(4430), userProperty.b, userProperty.c);
                                    }
                                }
                            } else {
                                log().c.a(NativeBridge.lookupString(4431), userProperty.b);
                            }
                        }

                        log().g.a(NativeBridge.lookupString(4425), match == null ? NativeBridge.lookupString(4426) : match);
                        // Evaluation failed: no further results are recorded for this filter id.
                        if (match == null) {
                            failedFilterIds.add(filterId);
                            continue;
                        }

                        filterCompletion.set(filter.a.intValue());
                        if (match) {
                            filterTruth.set(filter.a.intValue());
                        }
                    }
                }
            }
        }

        // Sized for every id seen, failed ones included, then trimmed: with three ids of which one
        // failed, two slots are filled and copyOf returns length 2.
        zzauw.zza[] results = new zzauw.zza[eventTruthAggregator.size()];
        int count = 0;

        // Ids seeded only from storage, with no filter run in this call, are still returned and
        // rewritten with their stored bits.
        for (int filterId : eventTruthAggregator.keySet()) {
            if (failedFilterIds.contains(filterId)) {
                continue; // Skip failed filters
            }

            zzauw.zza filterResult = eventResultAggregator.get(filterId);
            if (filterResult == null) {
                filterResult = new zzauw.zza();
            }
            results[count++] = filterResult;

            // Each result gets its id and a fresh b from the final bit sets, which
            // putFilterResults stores so the next call starts from these bits.
            filterResult.a = filterId;
            filterResult.b = new zzauw.zzf();
            filterResult.b.b = zzaut.a(eventTruthAggregator.get(filterId));
            filterResult.b.a = zzaut.a(eventCompletionAggregator.get(filterId));
            store().putFilterResults(appId, filterId, filterResult.b);
        }

        return Arrays.copyOf(results, count);
    }
}
