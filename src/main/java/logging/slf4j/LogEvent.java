/*
 * Carries one int level value; postEvent queues such objects.
 */
package logging.slf4j;

public final class LogEvent {
   public final int level;

   public LogEvent(int level) {
      this.level = level;
   }
}
