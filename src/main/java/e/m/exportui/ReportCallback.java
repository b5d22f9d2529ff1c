package e.m.exportui;

import android.widget.Toast;

import n.e0;
import n.g0;

import q.c_2;
import q.e_2;
import q.r;

public class ReportCallback implements e_2<g0> {

    public final ReportDialog dialog;

    public ReportCallback(ReportDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Shows the success toast only for a successful HTTP response; other statuses show nothing.
     */
    @Override
    public void b(c_2<g0> call, r<g0> response) {
        response.a.e();
        e0 raw = response.a;
        int code = raw.c;
        if (raw.e()) {
            Toast.makeText(dialog.activity, "Video Reported Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Network or conversion failures show a failure toast; the error is not reported further.
     */
    @Override
    public void a(c_2<g0> call, Throwable t) {
        Toast.makeText(dialog.activity, "Video cannot Reported", Toast.LENGTH_SHORT).show();

        String errorMsg = t.getMessage();

    }
}
