#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Puts the AAR dependencies' classes on the class path (unzipped into target/classes, test-only
ones into target/test-classes), compiles and links the resources of the AARs and of the app with
Debian's aapt2 against Debian's framework-res.apk (API 29) plus a small package of the framework
ids that API 30 to 35 added, writes the app's R.java (only when it changes), an R for every
library package, and the test config that tells Robolectric where the linked resources are.
"""
import os, re, subprocess, sys, zipfile, shutil, hashlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FW = '/usr/share/android-framework-res/framework-res.apk'
APP_PKG = 'com.ralravik.eclassstudent'
WORK = os.path.join(T, 'aapt')


def run(cmd):
    p = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if p.returncode != 0:
        sys.stderr.write(p.stdout)
        raise SystemExit('failed: ' + ' '.join(cmd[:3]))
    return p.stdout


def read_paths(name):
    f = os.path.join(T, name)
    if not os.path.exists(f):
        return []
    return [p for p in open(f).read().strip().split(os.pathsep) if p]


def unzip_jar(data_or_path, dest):
    with zipfile.ZipFile(data_or_path) as z:
        for n in z.namelist():
            if n.endswith('/') or n.startswith('META-INF/') or n.endswith('module-info.class'):
                continue
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(z.read(n))


def explode(aar):
    """Unpacks an AAR once into target/aapt/aars/<name>; returns that folder."""
    name = os.path.basename(aar)[:-4]
    d = os.path.join(WORK, 'aars', name)
    if not os.path.exists(os.path.join(d, '.done')):
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        open(os.path.join(d, '.done'), 'w').close()
    return d


def classes_into(d, dest):
    stamp = os.path.join(dest, '.aar-' + os.path.basename(d))
    if os.path.exists(stamp):
        return
    jars = [os.path.join(d, 'classes.jar')]
    libs = os.path.join(d, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for j in jars:
        if os.path.exists(j):
            unzip_jar(j, dest)
    os.makedirs(dest, exist_ok=True)
    open(stamp, 'w').close()


def inline_macros(res):
    """This aapt2 does not know <macro>: replace each @macro/name by its value and drop the macros."""
    macros = {}
    files = []
    for dp, _, fs in os.walk(res):
        for fn in fs:
            if fn.endswith('.xml'):
                p = os.path.join(dp, fn)
                files.append(p)
                txt = open(p, encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', txt, re.S):
                    macros[m.group(1)] = m.group(2).strip()
    if not macros:
        return
    for _ in range(5):
        for k, v in macros.items():
            macros[k] = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), v)
    for p in files:
        txt = open(p, encoding='utf-8').read()
        new = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', txt, flags=re.S)
        new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
        if new != txt:
            open(p, 'w', encoding='utf-8').write(new)


def compile_res(res, out):
    if not os.path.exists(out):
        run(['aapt2', 'compile', '--dir', res, '-o', out])
    return out


def framework_extra(android_all):
    """A package named android holding the public ids that API 30 to 35 added (lStar, system_* ...)."""
    out = os.path.join(WORK, 'android-extra.apk')
    if os.path.exists(out):
        return out
    have = set()
    for line in run(['aapt2', 'dump', 'resources', FW]).splitlines():
        m = re.match(r'\s+resource 0x[0-9a-f]+ (\w+)/(\S+)', line)
        if m:
            have.add((m.group(1), m.group(2)))
    with zipfile.ZipFile(android_all) as z:
        types = sorted(n[len('android/R$'):-len('.class')] for n in z.namelist()
                       if re.fullmatch(r'android/R\$\w+\.class', n))
    types = [t for t in types if t != 'styleable']
    dump = run(['javap', '-constants', '-cp', android_all] + ['android.R$' + t for t in types])
    entries = []
    typ = None
    for line in dump.splitlines():
        m = re.match(r'public final class android\.R\$(\w+)', line)
        if m:
            typ = m.group(1)
            continue
        m = re.search(r'public static final int (\w+) = (-?\d+);', line)
        if m and typ and (typ, m.group(1)) not in have:
            entries.append((typ, m.group(1), int(m.group(2)) & 0xffffffff))
    base = os.path.join(WORK, 'android-extra')
    shutil.rmtree(base, ignore_errors=True)
    os.makedirs(os.path.join(base, 'res', 'values'))
    defs = []
    for typ, name, rid in entries:
        defs.append('<public type="%s" name="%s" id="0x%08x"/>' % (typ, name, rid))
        if typ == 'attr':
            defs.append('<attr name="%s"/>' % name)
        elif typ == 'color':
            defs.append('<color name="%s">#ff000000</color>' % name)
        elif typ == 'dimen':
            defs.append('<dimen name="%s">0dp</dimen>' % name)
        elif typ == 'style':
            defs.append('<style name="%s"/>' % name)
        elif typ == 'string':
            defs.append('<string name="%s"></string>' % name)
        elif typ in ('integer', 'bool', 'fraction'):
            defs.append('<item type="%s" name="%s">%s</item>' % (typ, name, {'integer': '0', 'bool': 'false', 'fraction': '0%'}[typ]))
        else:
            defs.append('<item type="%s" name="%s">@null</item>' % (typ, name) if typ != 'id'
                        else '<item type="id" name="%s"/>' % name)
    open(os.path.join(base, 'res', 'values', 'public.xml'), 'w').write(
        '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(defs) + '\n</resources>\n')
    open(os.path.join(base, 'AndroidManifest.xml'), 'w').write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    flat = os.path.join(base, 'res.zip')
    run(['aapt2', 'compile', '--dir', os.path.join(base, 'res'), '-o', flat])
    run(['aapt2', 'link', '--manifest', os.path.join(base, 'AndroidManifest.xml'), '-I', FW,
         '-o', out, flat])
    return out


def write_if_changed(path, text):
    if os.path.exists(path) and open(path, encoding='utf-8').read() == text:
        return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w', encoding='utf-8').write(text)


def main():
    os.makedirs(WORK, exist_ok=True)
    main_aars = read_paths('aar-main.txt')
    test_aars = [a for a in read_paths('aar-test.txt') if a not in main_aars]
    android_all = read_paths('android-all.txt')[0]
    flats, packages = [], []
    for aar in main_aars:
        d = explode(aar)
        classes_into(d, os.path.join(T, 'classes'))
        man = open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read()
        pkg = re.search(r'package="([^"]+)"', man).group(1)
        res = os.path.join(d, 'res')
        if os.path.isdir(res) and os.listdir(res):
            inline_macros(res)
            flats.append(compile_res(res, os.path.join(WORK, os.path.basename(d) + '.zip')))
        packages.append(pkg)
    for aar in test_aars:
        classes_into(explode(aar), os.path.join(T, 'test-classes'))

    extra = framework_extra(android_all)
    app_res = os.path.join(ROOT, 'src', 'main', 'res')
    app_flat = os.path.join(WORK, 'app-res.zip')
    if os.path.exists(app_flat):
        os.remove(app_flat)
    if os.path.isdir(app_res):
        run(['aapt2', 'compile', '--dir', app_res, '-o', app_flat])
    apk = os.path.join(T, 'resources.ap_')
    gen = os.path.join(WORK, 'r')
    shutil.rmtree(gen, ignore_errors=True)
    cmd = ['aapt2', 'link', '-o', apk, '--manifest', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FW, '-I', extra, '--auto-add-overlay', '--java', gen, '--no-version-vectors']
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for f in flats:
        cmd += ['-R', f]
    if os.path.exists(app_flat):
        cmd += ['-R', app_flat]
    run(cmd)

    src = os.path.join(T, 'generated-sources', 'r')
    r = open(os.path.join(gen, *APP_PKG.split('.'), 'R.java'), encoding='utf-8').read()
    r = r.replace('public static final class', 'public static class')
    write_if_changed(os.path.join(src, *APP_PKG.split('.'), 'R.java'), r)
    nested = re.findall(r'public static class (\w+)', r)
    for pkg in sorted(set(packages)):
        if pkg == APP_PKG:
            continue
        body = ''.join('  public static final class %s extends %s.R.%s {}\n' % (n, APP_PKG, n) for n in nested)
        write_if_changed(os.path.join(src, *pkg.split('.'), 'R.java'),
                         'package %s;\n\n/** Library R pointing at the app\'s linked ids. */\npublic final class R {\n%s}\n' % (pkg, body))

    props = 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' % (
        apk, os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'), APP_PKG)
    write_if_changed(os.path.join(T, 'test-classes', 'com', 'android', 'tools', 'test_config.properties'), props)


if __name__ == '__main__':
    main()
