package portfolio;

import com.ralravik.eclassstudent.R;

import webview.ModuleWebFragment;

/**
 * The iPortfolio drawer module: the student's iPortfolio, signed on through the intranet SSO.
 */
public class PortfolioFragment extends ModuleWebFragment {
    public PortfolioFragment() {
        super("iPortfolioSSOParam", 11, R.string.title_iportfolio);
    }
}
