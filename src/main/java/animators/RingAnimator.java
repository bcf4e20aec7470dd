/*
 * Gives the samsungS6 calling view a ripple animator typed to its CallingView, with reset exposed
 * under the name start. All animation work is done by ButtonAnimator.
 */
package animators;

import animator.ButtonAnimator;

import app.brileto.RippleAnimation;

import com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView;

/**
 * Press (mode 0) or release (any other mode) ripple of a button on the samsungS6 calling view:
 * the same ripple as the android6 view's, under the name that view calls.
 */
public final class RingAnimator extends ButtonAnimator
{
    /**
     * The samsungS6 view is passed on as the View that receives the reposted frames and redraw
     * requests.
     */
    public RingAnimator(CallingView view, RippleAnimation state, int mode)
    {
        super(view, state, mode);
    }

    /**
     * Restarts the ripple from its beginning; called before each post.
     */
    public void start()
    {
        reset();
    }
}
