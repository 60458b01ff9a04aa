/*
 * Declares one no-argument action, so a lambda can supply it.
 */
package com.gardenia.eduol.api;

public interface Task {

    void execute();
}
