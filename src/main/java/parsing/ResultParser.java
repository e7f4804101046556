package parsing;

import holders.FragmentHolder;

/**
 * Parses a received reply into a FragmentHolder whose value holds the reply data.
 */
public interface ResultParser {
    FragmentHolder parseResultData();
}
