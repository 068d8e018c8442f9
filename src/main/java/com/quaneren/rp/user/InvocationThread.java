package com.quaneren.rp.user;

import java.lang.reflect.Method;

/**
 * Invokes one method of an object with its arguments on a thread of its own.
 */
public class InvocationThread implements Runnable
{
    private Object target;
    private Method method;
    private Object[] arguments;

    public InvocationThread(Object obj, Method mth, Object[] args)
    {
        target = obj;
        method = mth;
        arguments = args;
    }

    public void start()
    {
        new Thread(this).start();
    }

    public void run()
    {
        try
        {
            method.invoke(target, arguments);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
