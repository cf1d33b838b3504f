"""Patches an unpacked AAR's res folder in place so that Debian's aapt1 accepts it."""
import os, re, sys

res = sys.argv[1]
declared = set()
used = set()
for dp, dn, fn in os.walk(res):
    for f in fn:
        if f.endswith('.xml'):
            t = open(os.path.join(dp, f), encoding='utf-8').read()
            declared.update(re.findall(r'@\+id/([\w.]+)', t))
            declared.update(re.findall(r'<item[^>]*type="id"[^>]*name="([\w.]+)"', t))
            declared.update(re.findall(r'<id name="([\w.]+)"', t))
            used.update(re.findall(r'"@id/([\w.]+)"', t))

for dp, dn, fn in os.walk(res):
    if re.search(r'-v(3\d)$', dp):
        continue
    for f in fn:
        if not f.endswith('.xml'):
            continue
        p = os.path.join(dp, f)
        t = o = open(p, encoding='utf-8').read()
        t = re.sub(r'<id name="([\w.]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        if '/values' in p:
            # one attr once per declare-styleable; no format on android: attrs there
            def fix(m):
                block = m.group(0); seen = {}; out = []
                pieces = re.split(r'(<attr\b[^>]*?/>)', block)
                for piece in pieces:
                    a = re.match(r'<attr\b[^>]*?name="([\w:]+)"', piece)
                    if a and piece.endswith('/>'):
                        name = a.group(1)
                        if name.startswith('android:'):
                            piece = re.sub(r'\s+format="[^"]*"', '', piece)
                        if name in seen:
                            if 'format=' in piece and 'format=' not in out[seen[name]]:
                                out[seen[name]] = piece
                            continue
                        seen[name] = len(out)
                    out.append(piece)
                return ''.join(out)
            t = re.sub(r'<declare-styleable.*?</declare-styleable>', fix, t, flags=re.S)
            # two or more non-positional %s
            t = re.sub(r'<string name="([^"]+)">((?:(?!</string>).)*%s(?:(?!</string>).)*%s(?:(?!</string>).)*)</string>',
                       r'<string name="\1" formatted="false">\2</string>', t, flags=re.S)
        if t != o:
            open(p, 'w', encoding='utf-8').write(t)

missing = sorted(used)
if missing:
    os.makedirs(os.path.join(res, 'values'), exist_ok=True)
    with open(os.path.join(res, 'values', 'aapt1_ids.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join('  <item type="id" name="%s"/>\n' % i for i in missing) + '</resources>\n')
