/*
 * Runs a writer loop on a worker thread. The loop takes packets from a queue held by
 * ConnectionManager, encodes each body with the codec chain and writes the bytes to the held
 * output stream. The queue, its lock and its condition belong to the manager, so a producer
 * signals the condition to wake run(), and cancel() signals it to break the wait. A failure ends
 * the loop and records state FAILED with the error text, which onClose() later passes to the
 * callback before dropping it.
 */
package com.igexin.net.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.base64.ChainNode;
import com.igexin.base.core.net.socket.task.callback.PacketCallback;

public final class PacketWriteTask extends AbstractTask {
   public static final int TYPE_ID = -2036;
   private static final String EMPTY = "";
   public PacketCallback callback;
   public ChainNode codec;
   public StreamHolder output;

   public PacketWriteTask(StreamHolder output, ChainNode codec) {
      super(TYPE_ID, codec);
      this.codec = codec;
      this.output = output;
   }

   private void setCallback(PacketCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onClose() {
      super.onClose();
      Object[] args = new Object[0];
      LogUtil.log(StringDecoder._se_v1("").intern(), args);
      if(this.callback != null) {
         // A FAILED task with an empty error message reports nothing to the callback, while any
         // other state, CANCELLED included, reaches onOpen().
         if(this.state == State.FAILED) {
            if(!TextUtils.isEmpty(this.errorMessage)) {
               this.callback.onError(new Exception(this.errorMessage));
            }
         } else {
            this.callback.onOpen();
         }

         // Cleared so the callback is invoked at most once per close.
         this.callback = null;
      }
   }

   @Override
   public final int getType() {
      return TYPE_ID;
   }

   @Override
   public final void cancel() {
      this.running = false;
      this.state = State.CANCELLED;
      ConnectionManager manager = ConnectionManager.getInstance();

      try {
         // Signalling wakes run() if it is parked in await(), so it sees running set to false and
         // leaves the loop. A task whose loop has already finished is not signalled.
         if(!this.finished) {
            manager.lock.lock();
            manager.condition.signalAll();
         }
      } catch (Exception e) {
         return;
      } finally {
         try {
            manager.lock.unlock();
         } catch (Exception ignored) {
         }
      }

   }

   @Override
   public final void run() {
      super.run();
      Thread thread = Thread.currentThread();
      String prefix = StringDecoder._se_v1("").intern();
      StringBuilder startMessage = (new StringBuilder(prefix)).append(thread);
      String suffix = StringDecoder._se_v1("").intern();
      LogUtil.log(startMessage.append(suffix).toString());
      ConnectionManager manager = ConnectionManager.getInstance();

      // Waits for queued packets and writes each encoded body to the output stream.
      while(this.running && !thread.isInterrupted() && !this.finished) {
         try {
            manager.lock.lock();
            // Waits only while the queue is empty. After a wake-up the poll below may still return
            // null, which skips this pass and rechecks the loop condition.
            if(manager.taskQueue.isEmpty() && this.running) {
               manager.condition.await();
            }

            Packet packet = manager.taskQueue.poll();
            if(packet != null && this.running && this.output != null && this.running) {
               this.state = State.RUNNING;
               if(this.callback != null && this.running) {
                  this.callback.onTask(packet);
               }

               Object body = packet.body;
               if(body != null) {
                  StreamHolder holder = this.output;
                  // The codec chain turns the body object into the bytes that are sent. Flushing
                  // after each packet sends it at once rather than waiting for more data.
                  byte[] bytes = (byte[])this.codec.process(null, body);
                  holder.outputStream.write(bytes, 0, bytes.length);
                  holder.outputStream.flush();
               }

               if(packet.body != null) {
                  StringBuilder bodyMessage = (new StringBuilder(prefix)).append(packet.body.getClass().getName());
                  String bodySuffix = StringDecoder._se_v1("").intern();
                  LogUtil.log(bodyMessage.append(bodySuffix).toString());
               }
            }
         } catch (Throwable e) {
            // Any throwable, such as an interrupted await or a failed write, stops the loop. A
            // task already marked CANCELLED keeps that state and is not reported as failed.
            this.running = false;
            if(this.state != State.CANCELLED) {
               this.state = State.FAILED;
               this.errorMessage = e.toString();
            }
         } finally {
            try {
               manager.lock.unlock();
            } catch (Exception ignored) {
            }
         }
      }

      // Set after the loop ends, so a later cancel() does not signal a thread that is no longer
      // waiting.
      this.finished = true;
      Object[] args = new Object[0];
      LogUtil.log(StringDecoder._se_v1("").intern(), args);
   }
}
