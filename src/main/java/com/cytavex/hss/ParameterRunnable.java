package com.cytavex.hss;

/**
 * A callback of the agent that receives one result object: a response, or an Object[] of the
 * response bytes and the request that fetched them.
 */
public interface ParameterRunnable {
   void run(Object parameter);
}
