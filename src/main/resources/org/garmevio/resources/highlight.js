/*
 * Highlights searched words in a generated page. The words are given by the parameter "highlight"
 * of the URL of the page (page.html?highlight=word1+word2), as the full text search results and the
 * glossary write their links; each word found in the text of the page (without regard to case) is
 * put in a <span class="highlight">, and the page scrolls to the first one unless the URL names an
 * anchor. highlightWords(words) does the same for the words of an array or a string.
 */
(function () {
  var SKIPPED = { SCRIPT: true, STYLE: true, TEXTAREA: true, INPUT: true, SELECT: true, OPTION: true, NOSCRIPT: true };

  function escapeRegExp(s) {
    return s.replace(/[.*+?^${}()|[\]\\]/g, "\\$&");
  }

  function getWords(words) {
    if (typeof words === "string") {
      words = words.split(/\s+/);
    }
    var result = [];
    for (var i = 0; i < words.length; i++) {
      var word = (words[i] || "").trim();
      if (word.length > 0 && result.indexOf(word) === -1) {
        result.push(word);
      }
    }
    // the longer words first, so that a word within another does not cut it
    result.sort(function (a, b) { return b.length - a.length; });
    return result;
  }

  function collectTextNodes(node, nodes) {
    for (var child = node.firstChild; child; child = child.nextSibling) {
      if (child.nodeType === 3) {
        nodes.push(child);
      } else if (child.nodeType === 1 && !SKIPPED[child.nodeName.toUpperCase()]
          && !(child.classList && child.classList.contains("highlight"))) {
        collectTextNodes(child, nodes);
      }
    }
  }

  function highlightWords(words) {
    words = getWords(words);
    if (words.length === 0 || !document.body) {
      return [];
    }
    var regexp = new RegExp("(" + words.map(escapeRegExp).join("|") + ")", "gi");
    var nodes = [];
    var spans = [];
    collectTextNodes(document.body, nodes);
    nodes.forEach(function (node) {
      var text = node.nodeValue;
      regexp.lastIndex = 0;
      if (!regexp.test(text)) {
        return;
      }
      regexp.lastIndex = 0;
      var fragment = document.createDocumentFragment();
      var last = 0;
      var match;
      while ((match = regexp.exec(text)) !== null) {
        if (match.index > last) {
          fragment.appendChild(document.createTextNode(text.substring(last, match.index)));
        }
        var span = document.createElement("span");
        span.className = "highlight";
        span.style.backgroundColor = "yellow";
        span.textContent = match[0];
        fragment.appendChild(span);
        spans.push(span);
        last = match.index + match[0].length;
      }
      if (last < text.length) {
        fragment.appendChild(document.createTextNode(text.substring(last)));
      }
      node.parentNode.replaceChild(fragment, node);
    });
    return spans;
  }

  function getSearchedWords() {
    var match = /[?&]highlight=([^&#]*)/.exec(window.location.search);
    if (!match) {
      return "";
    }
    try {
      return decodeURIComponent(match[1].replace(/\+/g, " "));
    } catch (e) {
      return match[1];
    }
  }

  function setup() {
    var spans = highlightWords(getSearchedWords());
    if (spans.length > 0 && !window.location.hash && spans[0].scrollIntoView) {
      spans[0].scrollIntoView();
    }
  }

  window.highlightWords = highlightWords;
  if (document.readyState === "loading") {
    document.addEventListener("DOMContentLoaded", setup);
  } else {
    setup();
  }
})();
