/*
 * Runs handle() repeatedly on a dedicated thread, sleeping interval milliseconds between calls,
 * until handle returns false. Each call to start launches a new thread, and an interval of zero
 * means no pause between calls.
 */
package com.quaneren.rp.srv;

public abstract class Handler{
    private HandlerThread   thread;
    protected long          interval;

    public Handler(long it){
        interval = it;
    }

    public Handler(){
        interval = 0;
    }

    public void start(){
        thread = new HandlerThread();
    }

    protected abstract boolean handle();

    private class HandlerThread implements Runnable{
        private Thread thread;

        public HandlerThread(){
            thread = new Thread(this);

            thread.start();
        }

        private void sleep(){
            try{
                Thread.sleep(interval);
            }catch(InterruptedException e){
            }
        }

        /**
         * Returning false from handle ends this thread for good, so subclasses that handle only
         * once return false.
         */
        public void run(){
            while(thread != null && handle()){
                sleep();
            }
        }
    }
}
