/* Stand-in for the AMap SDK (see help/Inputtips): the keyword of a search, in a city. */
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
    }
}
