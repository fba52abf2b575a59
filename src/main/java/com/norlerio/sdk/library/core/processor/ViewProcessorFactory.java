package com.norlerio.sdk.library.core.processor;

public class ViewProcessorFactory {

    private final ViewProcessor rootProcessor = new ViewProcessor();

    /// the processor that walks the window views from the root
    public ViewProcessor getRootProcessor() {
        return rootProcessor;
    }
}
