/*
 * fastjson target for the prompt list: a code and a list whose items each carry one prompt string.
 * data is null when absent.
 */
package com.telrimex.watchface.network;

import java.util.List;

public class PromptListResponse {
    private int code;
    private List<PromptItem> data;

    public int getCode() {
        return code;
    }

    public List<PromptItem> getData() {
        return data;
    }

    public static class PromptItem {
        private String prompt;

        public String getPrompt() {
            return prompt;
        }
    }
}
