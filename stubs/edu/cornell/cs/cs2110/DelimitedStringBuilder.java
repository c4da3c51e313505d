/*
 * A small stand-in for the course library's DelimitedStringBuilder, which no registry serves:
 * it joins the appended strings with the delimiter, handing on to java.util.StringJoiner.
 */
package edu.cornell.cs.cs2110;

import java.util.StringJoiner;

public class DelimitedStringBuilder {

    private final StringJoiner joiner;

    public DelimitedStringBuilder(String delimiter) {
        joiner = new StringJoiner(delimiter);
    }

    public void append(String s) {
        joiner.add(s);
    }

    @Override
    public String toString() {
        return joiner.toString();
    }

}
