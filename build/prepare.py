#!/usr/bin/env python3
"""Build steps that Maven has no plug-in for; pom.xml runs them.

  prepare.py aars <aars-dir>
      Unpacks each copied AAR: classes.jar for the class path, res/ mended for Debian's aapt
      (an android attribute given a format in a declare-styleable, the same attribute twice in
      one styleable, android:lStar, <id> where aapt 1 wants <item type="id">, @id/x where it
      wants @+id/x), and its manifest package.
  prepare.py sources <basedir> <left-out list> <target>
      Copies src/main/java less the files that the left-out list names into
      target/generated-sources/app, runs aapt over src/main/res and the AARs' res (R for the
      manifest's package, every package the code takes R from and every AAR package), and
      points Robolectric at the packaged resources.
"""
import os, re, shutil, subprocess, sys, zipfile

def mend_values(text):
    def styleable(m):
        body = m.group(0)
        attrs = re.compile(r'<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>', re.S)
        formatted = {re.search(r'name="([^"]+)"', a).group(1) for a in attrs.findall(body) if 'format=' in a or '</attr>' in a}
        seen = set()
        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            defines = 'format=' in a.group(0) or '</attr>' in a.group(0)
            # of an attribute given twice, the one that defines its format stays
            if name in seen or name == 'android:lStar' or (name in formatted and not defines):
                return ''
            seen.add(name)
            return re.sub(r'\s+format="[^"]*"', '', a.group(0)) if name.startswith('android:') else a.group(0)
        return attrs.sub(attr, body)
    text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, text, flags=re.S)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    return re.sub(r'\s+android:lStar="[^"]*"', '', text)

def unpack_aars(aars):
    for name in sorted(os.listdir(aars)):
        if not name.endswith('.aar'):
            continue
        dest = os.path.join(aars, name[:-4])
        shutil.rmtree(dest, ignore_errors=True)
        os.makedirs(dest)
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            # the old support library's resources are androidx's under older formats: its classes alone
            support = b'package="android.support' in z.read('AndroidManifest.xml')
            for entry in z.namelist():
                if entry == 'classes.jar' or entry == 'AndroidManifest.xml' or (entry.startswith('res/') and not support):
                    if not entry.endswith('/'):
                        z.extract(entry, dest)
        if not os.path.exists(os.path.join(dest, 'classes.jar')):
            zipfile.ZipFile(os.path.join(dest, 'classes.jar'), 'w').close()
        res = os.path.join(dest, 'res')
        for root, _, files in os.walk(res):
            for f in files:
                p = os.path.join(root, f)
                if not f.endswith('.xml'):
                    continue
                text = open(p, encoding='utf-8').read()
                new = mend_values(text)
                if os.path.basename(root).startswith('layout'):
                    new = re.sub(r'"@id/', '"@+id/', new)
                if new != text:
                    open(p, 'w', encoding='utf-8').write(new)
    open(os.path.join(aars, 'unpacked'), 'w').close()

def r_packages(java):
    """Packages whose R the code uses: imported, or used from the file's own package."""
    pkgs = set()
    for root, _, files in os.walk(java):
        for f in files:
            if not f.endswith(('.java', '.kt')):
                continue
            text = open(os.path.join(root, f), encoding='utf-8', errors='replace').read()
            pkgs.update(re.findall(r'^import\s+([\w.]+)\.R\s*;?\s*$', text, re.M))
            pkgs.update(re.findall(r'^import\s+([\w.]+)\.R\.\w+', text, re.M))
            pkgs.update(re.findall(r'^import\s+([\w.]+)\.R\s+as\s+\w+', text, re.M))
            pkgs.update(p for p in re.findall(r'(?<![\w.])((?:[a-z]\w*\.)+[a-z]\w*)\.R\.(?:id|layout|string|color|drawable|dimen|style|attr|styleable|anim)\b', text) if p != 'android')
            own = re.search(r'^package\s+([\w.]+)', text, re.M)
            if own and re.search(r'(?<![\w.])R\.(id|layout|string|color|drawable|dimen|style|attr|styleable|anim|raw|array|integer|bool|mipmap|font|xml|plurals|animator|interpolator|menu)\b', text) \
                    and not re.search(r'^import\s+[\w.]+\.R\s*;?\s*$', text, re.M):
                pkgs.add(own.group(1))
    return pkgs

def sources(base, leftout, target):
    java = os.path.join(base, 'src/main/java')
    out = os.path.join(target, 'generated-sources/app')
    left = set()
    for line in open(leftout, encoding='utf-8'):
        line = line.split('#', 1)[0].strip()
        if line:
            left.add(line.split()[0])
    shutil.rmtree(out, ignore_errors=True)
    # classes of files now on the list must not linger from an earlier build
    shutil.rmtree(os.path.join(target, 'classes'), ignore_errors=True)
    for root, _, files in os.walk(java):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), java)
            if rel not in left:
                os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(root, f), os.path.join(out, rel))

    manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
    app_pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    aars = os.path.join(target, 'aars')
    lib_res, pkgs = [], set(r_packages(java))
    for name in sorted(os.listdir(aars)):
        res = os.path.join(aars, name, 'res')
        if os.path.isdir(res) and os.listdir(res):
            lib_res.append(res)
            pkgs.add(re.search(r'package="([^"]+)"', open(os.path.join(aars, name, 'AndroidManifest.xml')).read()).group(1))
    pkgs.discard(app_pkg)
    r_dir = os.path.join(target, 'generated-sources/r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', r_dir, '-F', apk, '--extra-packages', ':'.join(sorted(pkgs)),
           '-S', os.path.join(base, 'src/main/res')]
    for res in lib_res:
        cmd += ['-S', res]
    assets = os.path.join(base, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    if subprocess.run(cmd).returncode:
        sys.exit('aapt failed')
    cfg = os.path.join(target, 'test-classes/com/android/tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n'
                f'android_merged_assets={assets}\nandroid_custom_package={app_pkg}\n')

if __name__ == '__main__':
    if sys.argv[1] == 'aars':
        unpack_aars(sys.argv[2])
    else:
        sources(*sys.argv[2:5])
